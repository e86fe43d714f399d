package app.request;

/**
 * Simple interface used for the implementor of a task call to get the response for a given task
 * being executing.
 */
public interface TaskListener {
    /**
     * Method called by the {@link RequestTask} when the Task being executed is successful.
     *
     * @param task The Task that was being executed.
     */
    void onTaskSucceeded(RequestTask task);

    /**
     * Method called by the {@link RequestTask} when anything goes wrong during the execution.
     *
     * @param task       The Task that was being executed when the event happened.
     */
    void onTaskFailed(RequestTask task);
}
