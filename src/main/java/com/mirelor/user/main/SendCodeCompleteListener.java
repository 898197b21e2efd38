/*
 * Second stage of the send-code request, called by ResponseDispatcher after it has read the reply.
 * An error toasts the server message, and success toasts that the code was sent. Unlike the
 * check-code path, it starts no countdown and leaves sendEnabled alone.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class SendCodeCompleteListener implements ResponseDispatcher.ResponseCallback {
    private final SendCodeCallback callback;

    SendCodeCompleteListener(SendCodeCallback callback) {
        this.callback = callback;
    }


    @Override
    public void error(int code, String message) {
        ToastUtils.ToastMessage(callback.activity.activity, message);

    }

    @Override
    public void success(String data) {
        ToastUtils.ToastMessage(callback.activity.activity, callback.activity.activity.getResources().getString(R.string.phone_check_code_hav_send));

    }
}
