/*
 * Runnable for SmsContentObserver that reads an SMS code through NetworkUtils.getSmsCode. When the
 * code is not empty, it posts the code as message 1, with the code in obj, to the activity's
 * smsHandler.
 */
package com.mirelor.user.main;

import android.os.Message;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;

class SmsCodeRunnable implements Runnable{
    final SmsContentObserver owner;

    SmsCodeRunnable(SmsContentObserver smsObserver) {
        owner = smsObserver;
    }

    @Override
    public void run() {

        String code = NetworkUtils.getSmsCode(owner.activity);
        if (!StringUtils.isEmpty(code)) {
            Message message = owner.activity.smsHandler
                    .obtainMessage();
            message.what = 1;
            message.obj = code;
            owner.activity.smsHandler.sendMessage(message);
        }
    }
}
