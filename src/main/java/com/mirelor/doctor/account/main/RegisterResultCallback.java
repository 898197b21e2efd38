/*
 * Second stage of the register request: a server error is toasted, and success shows the
 * user_new_password_send_to_phone message and closes DoctorAccountRegisterActivity.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class RegisterResultCallback implements ResponseDispatcher.ResponseCallback {
    final RegisterCallback parent;

    RegisterResultCallback(RegisterCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMsg) {
        ToastUtils.ToastMessage(parent.activity.context, errorMsg);
    }

    @Override
    public void success(String result) {
        ToastUtils.ToastMessage(parent.activity.context, parent.activity.getString(R.string.user_new_password_send_to_phone));
        parent.activity.finish();
    }
}
