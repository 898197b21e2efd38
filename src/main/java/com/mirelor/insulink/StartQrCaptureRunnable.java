/*
 * Opens the QR capture screen for a result under request code 10 and passes the extra "from" =
 * "InsulinkActivity"; FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of
 * that screen.
 */
package com.mirelor.insulink;

import android.content.Intent;

import com.mirelor.doctor.account.main.DoctorAccountQRCapture;

class StartQrCaptureRunnable implements Runnable {
    final InsulinkActivity activity;

    StartQrCaptureRunnable(InsulinkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Intent it = new Intent();
        it.setClass(activity, DoctorAccountQRCapture.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        it.putExtra("from", InsulinkActivity.class.getSimpleName());
        activity.startActivityForResult(it, 10);
    }
}
