/*
 * Runs captureCrop and posts the resulting bitmap, which may be null, to the activity's
 * cropHandler as the message object.
 */
package com.mirelor.user.main;

import android.os.Message;

class CropBitmapRunnable implements Runnable {
    private final UserHeadPhotoCropActivity activity;

    CropBitmapRunnable(UserHeadPhotoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Message msg = Message.obtain(activity.cropHandler);
        msg.obj = activity.captureCrop();
        msg.sendToTarget();
    }
}
