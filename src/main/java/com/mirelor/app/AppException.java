/*
 * Wraps a cause in an Exception tagged with one of four type codes. The constructor is private, so
 * a type can only be set through the network, io, run and json factories. getExceptionDescprit
 * turns the type into text for the user. getAppExceptionHandler builds an uncaught-exception
 * handler that logs the error and then defers to whatever default handler was installed when it
 * was called.
 */
package com.mirelor.app;

import android.content.Context;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;

/**
 * 应用异常：网络、IO、运行与JSON解析错误，以及未捕获异常的处理器。
 * A JSON error (type 8) means the answer itself is bad, so callers don't retry it.
 */
public class AppException extends Exception {

    /**
     * The codes are not consecutive (1, 6, 7, 8), and getType returns them as they are.
     */
    public static final int TYPE_NETWORK = 1;
    public static final int TYPE_IO = 6;
    public static final int TYPE_RUN = 7;
    public static final int TYPE_JSON = 8;

    private final int type;

    private AppException(int type, Exception cause) {
        super(cause);
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static AppException network(Exception e) {
        return new AppException(TYPE_NETWORK, e);
    }

    public static AppException io(Exception e) {
        return new AppException(TYPE_IO, e);
    }

    public static AppException run(Exception e) {
        return new AppException(TYPE_RUN, e);
    }

    public static AppException json(Exception e) {
        return new AppException(TYPE_JSON, e);
    }

    /** A message for the user. */
    public String getExceptionDescprit(Context context) {
        if (type == TYPE_NETWORK) {
            return context.getString(R.string.network_not_connected);
        }
        // Other types show the cause's localized message. The fallback to this exception's own
        // message only runs if a factory was given a null cause.
        return getCause() != null ? getCause().getLocalizedMessage() : getLocalizedMessage();
    }

    /** Logs an uncaught exception, then hands it on to the system's handler. */
    public static Thread.UncaughtExceptionHandler getAppExceptionHandler() {
        // The current default is captured before the new handler exists, so installing the result
        // as the default does not make it call itself.
        final Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Logger.printThrowable(ex);
                if (system != null) {
                    system.uncaughtException(thread, ex);
                }
            }
        };
    }
}
