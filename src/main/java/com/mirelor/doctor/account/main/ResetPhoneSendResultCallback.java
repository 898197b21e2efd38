/*
 * Second stage of the send-code request. A server error is only toasted and leaves the screen in
 * mode 1; success reveals the code input and divider, relabels the submit button and sets mode 2,
 * so the next ResetPhoneClickListener click sends the bind request.
 */
package com.mirelor.doctor.account.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class ResetPhoneSendResultCallback implements ResponseDispatcher.ResponseCallback {
    final ResetPhoneSendCallback parent;

    ResetPhoneSendResultCallback(ResetPhoneSendCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMsg) {
        ToastUtils.ToastMessage(parent.activity.context, errorMsg);

    }

    @Override
    public void success(String result) {
        ToastUtils.ToastMessage(parent.activity.context, parent.activity.getResources().getString(R.string.phone_check_code_hav_send));
        parent.activity.codeInput.setVisibility(View.VISIBLE);
        parent.activity.dividerLine.setVisibility(View.VISIBLE);
        parent.activity.submitButton.setText(parent.activity.getString(R.string.user_commint_phone_and_code));
        parent.activity.mode = 2;
    }
}
