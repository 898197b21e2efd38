/*
 * Runs on the looper of the Handler that receives messages and shows the activity's guide overlay
 * for a message whose what is 0; ReminderMainActivity posts that message one second after its
 * first launch.
 */
package com.mirelor.reminder.main;

import android.os.Handler;
import android.os.Message;

class GuideHandler extends Handler {

    final ReminderMainActivity activity;

    GuideHandler(ReminderMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 0:
                activity.showGuide();
                break;

            default:
                break;
        }
    }
}
