/*
 * Worker-thread timer that sleeps 180000 ms, three minutes, then sends an empty message with what
 * 0 to the handler.
 */
package com.mirelor.main.ui;

import android.os.Handler;
import android.os.SystemClock;

class SyncTimeoutRunnable implements Runnable {
    final SyncProgressActivity activity;
    final Handler handler;

    SyncTimeoutRunnable(SyncProgressActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        SystemClock.sleep(180000L);  // 三分钟
        handler.sendEmptyMessage(0);
    }
}
