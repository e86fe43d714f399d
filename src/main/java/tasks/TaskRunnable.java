/*
 * Runs background work picked by kind; only kind 8 does anything, saving an OperationQueue's
 * entries to its SharedPreferences under its key as one joined string.
 */
package tasks;

import android.content.SharedPreferences;

import app.camera.OperationQueue;

import java.util.ArrayDeque;

/**
 * Background work posted by the app's queues; kind selects it. Kind 8 writes an OperationQueue's
 * entries back to its preferences, each followed by the separator (e.g. [a, b] gives "a,b,").
 */
public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object owner;

    public TaskRunnable(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8: {
                OperationQueue queue = (OperationQueue) owner;
                StringBuilder entries = new StringBuilder();
                // Holds the deque's lock while copying, so code adding or removing under the same
                // lock can't change it mid-loop; iterating a changing ArrayDeque would throw
                // ConcurrentModificationException.
                synchronized ((ArrayDeque) queue.handle) {
                    for (Object entry : (ArrayDeque) queue.handle) {
                        entries.append(entry).append((String) queue.extra);
                    }
                }
                ((SharedPreferences) queue.source).edit().putString((String) queue.key, entries.toString()).commit();
                break;
            }
            default:
                break;
        }
    }
}
