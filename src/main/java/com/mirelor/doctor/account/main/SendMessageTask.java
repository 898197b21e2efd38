/*
 * Runnable that captures a bitmap through the activity of a CapturePictureClickListener and sends
 * it as the obj of a new message targeted at that activity's handler6.
 */
package com.mirelor.doctor.account.main;

import android.os.Message;

class SendMessageTask implements Runnable {
    final CapturePictureClickListener capturePictureClickListener;

    SendMessageTask(CapturePictureClickListener capturePictureClickListener) {
        this.capturePictureClickListener = capturePictureClickListener;
    }

    @Override
    public void run() {
        Message message = Message.obtain(capturePictureClickListener.activity.handler6);
        message.obj = capturePictureClickListener.activity.captureBitmap();
        message.sendToTarget();
    }
}
