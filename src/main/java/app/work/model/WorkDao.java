package app.work.model;

/**
 * Data access object of the work tables.
 */
public interface WorkDao {
}
