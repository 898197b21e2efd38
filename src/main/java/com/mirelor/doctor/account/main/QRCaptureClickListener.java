/*
 * When clicked, opens DoctorAccountQRCapture for a result with request code 1.
 * FLAG_ACTIVITY_CLEAR_TOP makes an existing instance in the task receive the intent, after the
 * activities above it are cleared.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.view.View;

class QRCaptureClickListener implements View.OnClickListener {
    final DoctorAccountQRActivity activity;

    QRCaptureClickListener(DoctorAccountQRActivity doctorAccountQRActivity) {
        this.activity = doctorAccountQRActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity.context, DoctorAccountQRCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 is the value the activity's result handling must match.
        this.activity.startActivityForResult(intent, 1);
    }
}
