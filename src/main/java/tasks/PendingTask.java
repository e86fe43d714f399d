package tasks;

import com.google.android.gms.tasks.Task;

/** A Play services task under the name the app uses. */
public abstract class PendingTask extends Task<Object> {
}
