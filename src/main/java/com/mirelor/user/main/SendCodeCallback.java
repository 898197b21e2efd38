package com.mirelor.user.main;

import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

/**
 * First stage of handling the send-code request. Both outcomes close the progress dialog through
 * message 1, and an error toasts its text. A reply is handed to ResponseDispatcher, which calls
 * SendCodeCompleteListener.
 */
class SendCodeCallback implements JsonResponseListener<JSONObject> {
    /**
     * Package-private so SendCodeCompleteListener can reach the activity.
     */
    final UserCheckCodeActivity activity;

    SendCodeCallback(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.resultHandler.obtainMessage(1).sendToTarget();
        ToastUtils.ToastMessage(activity.activity, error);
    }

    @Override
    public void onSuccess(JSONObject object) {
        activity.resultHandler.obtainMessage(1).sendToTarget();
        ResponseDispatcher.requestComplete(object, new SendCodeCompleteListener(this));
    }
}
