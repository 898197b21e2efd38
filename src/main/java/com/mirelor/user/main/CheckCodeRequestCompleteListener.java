package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.TipsDialog;
import com.mirelor.common.utils.ToastUtils;

/**
 * Second stage of the check-code request, called by ResponseDispatcher once the reply has been
 * read.
 */
class CheckCodeRequestCompleteListener implements ResponseDispatcher.ResponseCallback {
    final CheckCodeRequestCallback callback;

    CheckCodeRequestCompleteListener(CheckCodeRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void error(int code, String message) {
        // Both outcomes set sendEnabled back to true so the user can request again. Only success
        // also starts the resend countdown and toasts that the code was sent.
        callback.activity.sendEnabled = true;
        TipsDialog.showDialogTips(callback.activity.activity, message);
    }

    @Override
    public void success(String data) {
        callback.activity.sendEnabled = true;
        callback.activity.startCountdown();
        ToastUtils.ToastMessage(callback.activity.activity, callback.activity.activity.getResources().getString(R.string.phone_check_code_hav_send));

    }
}
