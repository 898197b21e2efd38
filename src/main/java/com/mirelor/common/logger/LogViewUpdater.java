/*
 * Runnable that appends one prepared line to a LogView when it runs on the UI thread.
 */
package com.mirelor.common.logger;

/* package */class LogViewUpdater implements Runnable {
	private final LogView mOut;
	private final StringBuilder mTarget;

	LogViewUpdater(LogView mOut, StringBuilder mTarget) {
		this.mOut = mOut;
		this.mTarget = mTarget;
	}

	@Override
	public void run() {
		mOut.appendToLog(mTarget.toString());
	}

}
