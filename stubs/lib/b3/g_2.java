// Stand-in for androidx.concurrent.futures AbstractResolvableFuture.Waiter (package-private); the project uses it
// only as a parameter type.
package b3;

/**
 * Empty here; the androidx Waiter holds a thread and the next waiter.
 */
public final class g_2 {
}
