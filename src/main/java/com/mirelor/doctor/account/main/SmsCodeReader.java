/*
 * Worker-thread task that reads a verification code from SMS through the register activity,
 * replaces an empty result with an empty string, and sends it as message 1 to uiHandler, where a
 * what of 1 fills the code field as RegisterHandler does.
 */
package com.mirelor.doctor.account.main;

import android.os.Message;

import com.mirelor.common.utils.StringUtils;

class SmsCodeReader implements Runnable {
    final SmsCodeObserver smsCodeObserver;

    SmsCodeReader(SmsCodeObserver smsCodeObserver) {
        this.smsCodeObserver = smsCodeObserver;
    }

    @Override
    public void run() {
        String verificationCode = smsCodeObserver.activity.readCodeFromSms();
        if (StringUtils.isEmpty(verificationCode)) {
            verificationCode = "";
        }
        // 发出消息
        Message uiMessage = smsCodeObserver.activity.uiHandler.obtainMessage();
        uiMessage.what = 1;
        uiMessage.obj = verificationCode;
        smsCodeObserver.activity.uiHandler.sendMessage(uiMessage);

    }

}
