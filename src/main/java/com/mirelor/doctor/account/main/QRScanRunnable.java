/*
 * Decodes a QR code from the image at capture.photoPath and reports the outcome through
 * scanResultHandler. On success it sends what 300 with the decoded text. When scanningImage
 * returns null, it sends what 303 with "Scan failed!". The handler's handleMessage runs on that
 * handler's own looper, whichever thread runs this runnable.
 */
package com.mirelor.doctor.account.main;

import android.os.Message;

import com.google.zxing.Result;

class QRScanRunnable implements Runnable {
    final DoctorAccountQRCapture capture;

    QRScanRunnable(DoctorAccountQRCapture doctorAccountQRCapture) {
        this.capture = doctorAccountQRCapture;
    }

    @Override // java.lang.Runnable
    public void run() {
        Result result = this.capture.scanningImage(this.capture.photoPath);
        if (result != null) {
            // obtainMessage takes a Message from the pool that is already bound to this handler as
            // its target.
            Message message = this.capture.scanResultHandler.obtainMessage();
            message.what = 300;
            message.obj = result.getText();
            this.capture.scanResultHandler.sendMessage(message);
            // The return stops the failure message from also being sent after a successful decode.
            return;
        }
        Message failMessage = this.capture.scanResultHandler.obtainMessage();
        failMessage.what = 303;
        failMessage.obj = "Scan failed!";
        this.capture.scanResultHandler.sendMessage(failMessage);
    }
}
