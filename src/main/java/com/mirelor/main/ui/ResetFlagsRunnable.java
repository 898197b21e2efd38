/*
 * Deferred task that clears the main activity's exit flag and drops its stored exit toast
 * reference.
 */
package com.mirelor.main.ui;

class ResetFlagsRunnable implements Runnable {
    final MainActivity activity;

    ResetFlagsRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() { // 退出标记自动消除
        activity.mIsExit = false;
        activity.mExitToast = null;
    }
}
