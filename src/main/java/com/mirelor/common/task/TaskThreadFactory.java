/*
 * Creates threads whose names are numbered from a counter in each factory.
 */
package com.mirelor.common.task;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class TaskThreadFactory implements ThreadFactory {
    /**
     * Atomic, so concurrent calls get distinct numbers: 1, 2, 3.
     */
    private final AtomicInteger counter = new AtomicInteger(1);

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, "AsyncTask #" + counter.getAndIncrement());
    }
}
