/*
 * Second stage of the check-code request: ResponseDispatcher calls error or success after reading
 * the reply, and both reach the register activity through the parent CheckCodeCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class CheckCodeResultCallback implements ResponseDispatcher.ResponseCallback {
    final CheckCodeCallback parent;

    CheckCodeResultCallback(CheckCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMsg) {
        // Same reset as the transport-error path, so a server-side rejection also lets the
        // countdown end on its next tick.
        parent.activity.countdown = 0;
        ToastUtils.ToastMessage(parent.activity.context, errorMsg);
    }

    @Override
    public void success(String result) {
        ToastUtils.ToastMessage(parent.activity.context, parent.activity.getResources().getString(R.string.phone_check_code_hav_send));
    }
}
