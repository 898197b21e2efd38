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
            Message obtainMessage = this.capture.scanResultHandler.obtainMessage();
            obtainMessage.what = 300;
            obtainMessage.obj = result.getText();
            this.capture.scanResultHandler.sendMessage(obtainMessage);
            return;
        }
        Message obtainMessage2 = this.capture.scanResultHandler.obtainMessage();
        obtainMessage2.what = 303;
        obtainMessage2.obj = "Scan failed!";
        this.capture.scanResultHandler.sendMessage(obtainMessage2);
    }
}
