package com.mirelor.common.logger;

import android.util.Log;

/**
 * 
 * 日志入口: hands every entry to the head of the LogNode chain (set by LogInitializer).
 */
public class Logger {

	private static final String DEFAULT_TAG = "Mirelor";

	private static LogNode mLogNode;

	public static void setLogNode(LogNode node) {
		mLogNode = node;
	}

	public static void println(int priority, String tag, String msg, Throwable tr) {
		if (mLogNode != null) {
			mLogNode.println(priority, tag, msg, tr);
		} else {
			Log.println(priority, tag, msg == null ? "" : msg + (tr == null ? "" : "\n" + Log.getStackTraceString(tr)));
		}
	}

	public static void d(String tag, String msg) {
		println(Log.DEBUG, tag, msg, null);
	}

	public static void i(String tag, String msg) {
		println(Log.INFO, tag, msg, null);
	}

	public static void i(String msg) {
		println(Log.INFO, DEFAULT_TAG, msg, null);
	}

	public static void w(String tag, String msg) {
		println(Log.WARN, tag, msg, null);
	}

	public static void e(String tag, String msg) {
		println(Log.ERROR, tag, msg, null);
	}

	/** Logs a caught exception at ERROR level, so the file node keeps it. */
	public static void printThrowable(Throwable tr) {
		println(Log.ERROR, DEFAULT_TAG, tr == null ? null : tr.toString(), tr);
	}
}
