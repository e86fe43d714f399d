package tasks;

import com.google.android.gms.tasks.TaskCompletionSource;

/** The completion side of a Play services task under the name the app uses. */
public class TaskSource extends TaskCompletionSource<Object> {
}
