/*
 * Second stage of code verification: a server error is toasted, and success opens screen 18203
 * with the entered mobile number and code in a Bundle, leaving the register activity open.
 */
package com.mirelor.doctor.account.main;

import android.os.Bundle;

import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.route.ActivityRouter;

class VerifyCodeResultCallback implements ResponseDispatcher.ResponseCallback {

    final VerifyCodeCallback parent;

    VerifyCodeResultCallback(VerifyCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMsg) {
        ToastUtils.ToastMessage(parent.activity.context, errorMsg);

    }

    @Override
    public void success(String result) {
        Bundle bundle = new Bundle();
        // The pattern \s* removes all whitespace, so an entry such as "123 456 7890" is passed on
        // as "1234567890".
        bundle.putString("mobile", parent.activity.phoneInput.getText().replaceAll("\\s*", ""));
        bundle.putString("code", parent.activity.checkCodeInput.getText().toString());
        ActivityRouter.getInstance(parent.activity.context)
                .showActivity(18203, bundle);
    }
}
