/*
 * A TextView that acts as a log node. println joins the priority name, tag, message and stack
 * trace into one tab-separated line. It posts that line to the UI thread through a LogViewUpdater
 * and then forwards the call to the next node.
 */
package com.mirelor.common.logger;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

/**
 * 
 * 显示Log的组件
 */
public class LogView extends TextView implements LogNode {

	LogNode next;

	/**
	 * A null or empty field adds nothing; otherwise it adds the field plus the separator, so a
	 * line ends with a tab, e.g. "WARN\tNet\tfailed\t".
	 */
	private StringBuilder appendField(StringBuilder target, String field,
			String separator) {
		if (field != null) {
			if (field.length() == 0)
				separator = "";
			target.append(field).append(separator);
		}
		return target;
	}

	public LogView(Context context) {
		super(context);
	}

	public LogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Each entry is prefixed with a newline, so the text starts with an empty line.
	 */
	public void appendToLog(String s) {
		append("\n" + s);
	}

	public LogNode getNext() {
		return next;
	}

	/**
	 * Requires the view's context to be an Activity, because the update is posted with
	 * runOnUiThread.
	 */
	@Override
	public void println(int priority, String tag, String msg, Throwable tr) {

		// Stays null for priorities outside VERBOSE to ASSERT, which leaves that field out of the
		// line.
		String priorityStr = null;

		switch (priority) {
		case android.util.Log.VERBOSE:
			priorityStr = "VERBOSE";
			break;
		case android.util.Log.DEBUG:
			priorityStr = "DEBUG";
			break;
		case android.util.Log.INFO:
			priorityStr = "INFO";
			break;
		case android.util.Log.WARN:
			priorityStr = "WARN";
			break;
		case android.util.Log.ERROR:
			priorityStr = "ERROR";
			break;
		case android.util.Log.ASSERT:
			priorityStr = "ASSERT";
			break;
		}

		String exception = null;

		if (tr != null) {
			exception = android.util.Log.getStackTraceString(tr);
		}

		StringBuilder target = new StringBuilder();

		appendField(target, priorityStr, "\t");
		appendField(target, tag, "\t");
		appendField(target, msg, "\t");
		appendField(target, exception, "\t");

		// In case this was originally called from an AsyncTask or some other
		// off-UI thread, make sure the update occurs within the UI thread.
		((Activity) getContext()).runOnUiThread(new Thread(new LogViewUpdater(
				this, target)));

		if (next != null) {
			next.println(priority, tag, msg, tr);
		}

	}

	public void setNext(LogNode node) {
		this.next = node;
	}

}
