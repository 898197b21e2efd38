/*
 * Background work runs on THREAD_POOL_EXECUTOR, while SERIAL_EXECUTOR queues tasks and feeds them
 * to that pool one by one.
 */
package com.mirelor.common.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器: a shared thread pool, and a serial executor on it that runs one task at a time in
 * the order given.
 */
public final class TaskExecutors {

    /**
     * Two core threads; because the queue holds 128 tasks, threads up to 8 are added only once it
     * is full. With 8 busy and 128 waiting, the default policy rejects the task.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(2, 8, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(128), new TaskThreadFactory());

    public static final Executor SERIAL_EXECUTOR = new Executor() {
        private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        private Runnable active;

        @Override
        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                @Override
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            if (active == null) {
                scheduleNext();
            }
        }

        private synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    };

    private TaskExecutors() {
    }
}
