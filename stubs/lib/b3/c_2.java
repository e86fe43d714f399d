// Stand-in for androidx.concurrent.futures AbstractResolvableFuture.Listener (package-private); the project uses it
// only as a parameter type.
package b3;

/**
 * Empty here; the androidx Listener holds a task, its executor and the next listener.
 */
public final class c_2 {
}
