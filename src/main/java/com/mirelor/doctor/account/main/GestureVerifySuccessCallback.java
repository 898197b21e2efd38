/*
 * Second stage of the security-answer check, reached through GestureVerifyCallback, so the
 * fragment is reached through outerCallback. An error shows the server message. Success clears the
 * switch-gesture flag, notifies the fragment's callback if one is set, and opens screen 18215
 * through ActivityRouter with gesture_type 242 in the arguments.
 */
package com.mirelor.doctor.account.main;

import android.os.Bundle;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.route.ActivityRouter;

class GestureVerifySuccessCallback implements ResponseDispatcher.ResponseCallback {
    final GestureVerifyCallback outerCallback;

    GestureVerifySuccessCallback(GestureVerifyCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    @Override
    public void error(int errorCode, String message) {
        ToastUtils.ToastMessage(outerCallback.fragment.activity,message);
    }

    @Override
    public void success(String data) {
        AppSettings.getInstance(outerCallback.fragment.activity).setSwitchGesturePasswordFlag(false);
        if(outerCallback.fragment.callback != null) {
            outerCallback.fragment.callback.onSuccess();
        }
        Bundle args = new Bundle();
        args.putInt("gesture_type",242);
        ActivityRouter.getInstance(outerCallback.fragment.activity).showActivity(18215, args);
    }
}
