package com.mirelor.settings.main;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Runs when the logo has been held for 5 seconds: opens the app configuration screen.
 */
class LongPressTimerTask extends TimerTask {

    final LongPressTouchListener listener;

    LongPressTimerTask(LongPressTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.startActivity(new Intent(listener.owner, AppConfigurationActivity.class));
    }
}
