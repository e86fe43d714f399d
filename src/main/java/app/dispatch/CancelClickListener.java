package app.dispatch;

/** The owner DispatchTask(int, CancelClickListener) is built with (kind 0). */
public interface CancelClickListener {
}
