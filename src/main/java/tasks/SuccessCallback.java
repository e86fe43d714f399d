package tasks;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success side of a task callback: the Play services success listener under the name the app uses.
 */
public interface SuccessCallback extends OnSuccessListener<Object> {
}
