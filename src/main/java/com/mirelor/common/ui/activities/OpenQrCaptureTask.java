/*
 * Runnable that opens DoctorAccountQRCapture for a result with request code 10. It adds a "from"
 * extra holding this activity's simple class name.
 */
package com.mirelor.common.ui.activities;

import android.content.Intent;

import com.mirelor.doctor.account.main.DoctorAccountQRCapture;

/**
 * Opens the QR capture screen.
 *
 * 打开扫码界面
 */
class OpenQrCaptureTask implements Runnable {

    private final GeneralWebViewActivity activity;

    OpenQrCaptureTask(GeneralWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent in = new Intent();
        in.setClass(activity, DoctorAccountQRCapture.class);
        // CLEAR_TOP removes any activities above an existing capture instance in the task.
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        in.putExtra("from", GeneralWebViewActivity.class.getSimpleName());
        activity.startActivityForResult(in, 10);
    }
}
