/*
 * Creates fixed-size thread pools sized from the processor count, with threads made by a
 * NamedThreadFactory that is built from the caller's flag.
 */
package app.analytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import q2.NamedThreadFactory;

public abstract class ExecutorFactory {
    public static final ExecutorService newBoundedThreadPool(boolean threadFactoryFlag) {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory(threadFactoryFlag);
        // The pool size is the processor count minus one, held between 2 and 4: one processor
        // gives max(2, 0) = 2, four give 3, and eight give min(7, 4) = 4.
        ExecutorService executorService = Executors.newFixedThreadPool(
                Math.max(2, Math.min(Runtime.getRuntime().availableProcessors() - 1, 4)), namedThreadFactory);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(
                executorService,
                "newFixedThreadPool(\n    \u2026)),\n        factory\n    )");
        return executorService;
    }
}
