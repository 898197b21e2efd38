/*
 * Deferred task that starts the splash animation on the flash activity's splash view when it runs.
 */
package com.mirelor.main.ui;

class FlashDelayRunnable implements Runnable {
    final FlashActivity activity;

    FlashDelayRunnable(FlashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startSplashAnimation(activity.splashView);
    }
}
