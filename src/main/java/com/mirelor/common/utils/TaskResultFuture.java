/*
 * FutureTask whose done() hook hands the callable's outcome back to the owning AsyncTask through
 * postResultIfNotInvoked.
 */
package com.mirelor.common.utils;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

class TaskResultFuture extends FutureTask<Object> {

    final AsyncTask task;

    TaskResultFuture(AsyncTask asyncTask, Callable callable){
        super(callable);
        task = asyncTask;
    }

    @Override
    protected void done() {
        Object result = null;
        try {
            // get() returns at once here because done() runs after completion. A cancelled run
            // posts null, an interrupted one only logs, and a failed callable is rethrown wrapping
            // its cause.
            result = get();
            task.postResultIfNotInvoked(result);
        } catch (InterruptedException e) {
            Log.w("AsyncTask", e);
        } catch (ExecutionException e) {
            throw new RuntimeException(
                    "An error occured while executing doInBackground()",
                    e.getCause());
        } catch (CancellationException e) {
            task.postResultIfNotInvoked(null);
        }
    }

}
