package com.mirelor.user.main;

import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.TipsDialog;

/**
 * First stage of handling the check-code request. A network error re-enables sending, closes the
 * progress dialog through message 1 and shows a tips dialog. A reply is handed to
 * ResponseDispatcher, which calls CheckCodeRequestCompleteListener with the error or success.
 */
class CheckCodeRequestCallback implements JsonResponseListener<JSONObject> {
    /**
     * Package-private so CheckCodeRequestCompleteListener can reach the activity through this
     * callback.
     */
    final UserCheckCodeActivity activity;

    CheckCodeRequestCallback(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.sendEnabled = true;
        activity.resultHandler.obtainMessage(1).sendToTarget();
        TipsDialog.showDialogTips(activity.activity, error);

    }

    @Override
    public void onSuccess(JSONObject object) {
        activity.resultHandler.obtainMessage(1).sendToTarget();
        ResponseDispatcher.requestComplete(object, new CheckCodeRequestCompleteListener(this));
    }
}
