/*
 * Single-method callback that takes one int value.
 */
package app.analytics;

/** Receives the value a DispatchTask posts for it. */
public interface AnalyticsEvent {
    void update(int value);
}
