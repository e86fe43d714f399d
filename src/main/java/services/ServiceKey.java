package services;

/**
 * Identifies a Play services API a client was made for.
 */
public final class ServiceKey {
}
