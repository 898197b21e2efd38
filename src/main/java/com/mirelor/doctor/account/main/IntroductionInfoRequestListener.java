/*
 * Listener for the request that loads the doctor's introduction. On success the reply goes to
 * ResponseDispatcher.requestComplete with a DoctorIntroductionSaveCallback built from this
 * listener. On error the message text is toasted.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

/**
 * Receives the doctor's introduction from the server for the introduction screen.
 */
class IntroductionInfoRequestListener implements JsonResponseListener<JSONObject> {
    final DoctorAccountIntroductionActivity activity;
    /**
     * Kept for the save callback, which is given this listener.
     */
    final User user;

    IntroductionInfoRequestListener(DoctorAccountIntroductionActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(activity.context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseDispatcher.requestComplete(response, new DoctorIntroductionSaveCallback(this));
    }
}
