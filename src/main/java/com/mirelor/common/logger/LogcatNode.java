/*
 * Writes each entry to logcat, then forwards it with any stack trace appended to the message.
 */
package com.mirelor.common.logger;

import android.util.Log;

/**
 * 
 * 输出到手机日志的节点
 */
public class LogcatNode implements LogNode {

	private LogNode next;

	public LogNode getNext() {
		return next;
	}

	@Override
	public void println(int priority, String tag, String msg, Throwable tr) {

		// Logcat gets the message without the stack trace, and a null message becomes "".
		String useMsg = msg == null ? "" : msg;
		if (tr != null) {
			msg = msg + "\n"
					+ android.util.Log.getStackTraceString(tr);
		}
		android.util.Log.println(priority, tag, useMsg);

		if (next != null) {
			next.println(priority, tag, msg, tr);
		}
	}

	public void setNext(LogNode node) {
		this.next = node;
	}

}
