/*
 * Runs doInBackground through a wrapped Callable on an executor and hands progress and the result
 * to the main thread through one shared Handler. The invoked flag records that the Callable
 * started, so postResultIfNotInvoked posts only when the worker never ran. The cancelled flag is
 * read when the posted runnable runs, and it picks onCancelled over onPostExecute.
 */
package com.mirelor.common.utils;

import android.os.Handler;
import android.os.Looper;

import com.mirelor.common.task.TaskExecutors;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台任务: doInBackground runs on the task pool, the other callbacks on the main thread; the
 * result is posted once, by the worker or, on a cancel, by TaskResultFuture.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private final AtomicBoolean invoked = new AtomicBoolean();
    private Params[] params;
    /**
     * invoked is set before doInBackground starts, so once the worker is running, posting the
     * result is left to it.
     */
    private final TaskResultFuture future = new TaskResultFuture(this, new Callable<Object>() {
        @Override
        public Object call() {
            invoked.set(true);
            return postResult(doInBackground(params));
        }
    });

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled(Result result) {
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // The flag is set before the future is cancelled, so a result still being posted by a
        // running worker goes to onCancelled.
        cancelled.set(true);
        return future.cancel(mayInterruptIfRunning);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(TaskExecutors.THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        onPreExecute();
        // params must be stored before the future reaches the executor, because the Callable reads
        // them on the worker thread. onPreExecute runs before that, on the calling thread.
        this.params = params;
        executor.execute(future);
        return this;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // After a cancel, new values are dropped, but updates already posted still run.
        if (!isCancelled()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    void postResultIfNotInvoked(Object result) {
        if (!invoked.get()) {
            postResult((Result) result);
        }
    }

    private Result postResult(final Result result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread when the result is delivered, not when the worker
                // finished.
                if (isCancelled()) {
                    onCancelled(result);
                } else {
                    onPostExecute(result);
                }
            }
        });
        return result;
    }
}
