/*
 * On click, starts a background job on CapturePictureActivity that shows a titled saving message,
 * runs a SendMessageTask and reports through the activity's handler6.
 */
package com.mirelor.doctor.account.main;

import android.view.View;

import com.mirelor.R;

class CapturePictureClickListener implements View.OnClickListener {
    final CapturePictureActivity activity;

    CapturePictureClickListener(CapturePictureActivity capturePictureActivity) {
        this.activity = capturePictureActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The title and message are read from resources at click time. SendMessageTask receives
        // this listener, which gives it access to the activity.
        this.activity.startBackgroundJob(this.activity.getResources().getString(R.string.user_capture_view_title), this.activity.getResources().getString(R.string.user_capture_view_saving), new SendMessageTask(this), this.activity.handler6);
    }
}
