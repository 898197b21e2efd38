/*
 * Worker-thread task: asks the activity to extract a verification code from SMS, turns an empty
 * result into an empty string, and sends it as message 200 to the activity's handler, which fills
 * the code field on the handler's thread.
 */
package com.mirelor.doctor.account.main;

import android.os.Message;

import com.mirelor.common.utils.StringUtils;

class ResetPhoneSmsReader implements Runnable {
    final ResetPhoneSmsObserver observer;

    ResetPhoneSmsReader(ResetPhoneSmsObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        String verificationCode = observer.activity.readVerificationCodeFromSms();
        if (StringUtils.isEmpty(verificationCode)) {
            verificationCode = "";
        }
        // 发出消息
        Message uiMessage = observer.activity.handler.obtainMessage();
        uiMessage.what = 200;
        uiMessage.obj = verificationCode;
        observer.activity.handler.sendMessage(uiMessage);
    }
}
