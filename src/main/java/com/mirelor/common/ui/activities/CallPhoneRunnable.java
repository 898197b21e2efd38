package com.mirelor.common.ui.activities;

/**
 * Dials the number a web page asked for, on the activity's thread.
 *
 * 拨打电话
 */
class CallPhoneRunnable implements Runnable {

    final GeneralWebViewActivity.JsInterface jsInterface;
    final String phone;

    CallPhoneRunnable(GeneralWebViewActivity.JsInterface jsInterface, String phone) {
        this.jsInterface = jsInterface;
        this.phone = phone;
    }

    @Override
    public void run() {
        jsInterface.activity.dialPhone(phone);
    }
}
