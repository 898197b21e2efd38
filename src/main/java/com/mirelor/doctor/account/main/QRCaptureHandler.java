/*
 * Receives scan outcomes from QRScanRunnable for the capture screen. Every message first dismisses
 * the progress dialog, if one exists. A message with what 300 carries the decoded text, which goes
 * with the capture's bitmap to handleResult. A message with what 303 carries a failure text, shown
 * as a long toast. 301, 302 and other codes are ignored after the dismissal.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class QRCaptureHandler extends Handler {
    final DoctorAccountQRCapture capture;

    QRCaptureHandler(DoctorAccountQRCapture doctorAccountQRCapture) {
        this.capture = doctorAccountQRCapture;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // The dialog is dismissed before the switch, so it closes for any message code.
        if (this.capture.progressDialog != null) {
            this.capture.progressDialog.dismiss();
        }
        switch (message.what) {
            case 300:
                this.capture.handleResult((String) message.obj, this.capture.bitmap);
                return;
            case 301:
            case 302:
            default:
                return;
            case 303:
                Toast.makeText(this.capture, (String) message.obj, Toast.LENGTH_LONG).show();
                return;
        }
    }
}
