/*
 * Receives the reply to the introduction upload from DoctorAccountIntroductionActivity. Both paths
 * first call sendUpdateMessage on the activity. An error is then toasted, while a success goes to
 * ResponseDispatcher.requestComplete with an IntroductionUploadCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class IntroductionRequestListener implements JsonResponseListener<JSONObject> {
    final DoctorAccountIntroductionActivity activity;

    IntroductionRequestListener(DoctorAccountIntroductionActivity doctorAccountIntroductionActivity) {
        this.activity = doctorAccountIntroductionActivity;
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onError(String error) {
        // sendUpdateMessage runs before the toast on the error path, just as it does on success.
        this.activity.sendUpdateMessage();
        ToastUtils.ToastMessage(this.activity.context, error);
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onSuccess(JSONObject jsonObject) {
        this.activity.sendUpdateMessage();
        // requestComplete receives the JSON together with the callback that performs the local
        // save and closes the screen.
        ResponseDispatcher.requestComplete(jsonObject, new IntroductionUploadCallback(this));
    }
}
