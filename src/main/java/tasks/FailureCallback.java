package tasks;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Failure side of a task callback: the Play services failure listener under the name the app uses.
 */
public interface FailureCallback extends OnFailureListener {
}
