/*
 * A chained step: receives the finished PendingTask and returns its value.
 */
package tasks;

/** A step run with the task that came before it; returns the step's own result. */
public interface TaskStep {

    Object call2(PendingTask task);
}
