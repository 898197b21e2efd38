/*
 * Worker-thread task that sleeps 3 s (1000 * 3 ms), then calls jumpToMain inside a Looper prepared
 * for this thread; Looper.loop() then keeps the thread blocked processing messages.
 */
package com.mirelor.main.ui;

import android.os.Looper;
import android.os.SystemClock;

class DynamicDisplayDelayRunnable implements Runnable {
    final DynamicDisplayActivity activity;

    DynamicDisplayDelayRunnable(DynamicDisplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SystemClock.sleep(1000 * 3);
        Looper.prepare();
            activity.jumpToMain();
        Looper.loop();
    }
}
