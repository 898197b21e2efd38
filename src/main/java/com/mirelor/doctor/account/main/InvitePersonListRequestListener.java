/*
 * First stage of loading the inviter list. On both error and success it calls sendRefreshMessage
 * on the activity. It then either toasts the error or passes the JSON to
 * ResponseDispatcher.requestComplete with an InvitePersonListCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class InvitePersonListRequestListener implements JsonResponseListener<JSONObject> {
    final DoctorAccountInvitePersonActivity activity;

    InvitePersonListRequestListener(DoctorAccountInvitePersonActivity doctorAccountInvitePersonActivity) {
        this.activity = doctorAccountInvitePersonActivity;
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onError(String error) {
        // sendRefreshMessage runs first on both paths, whether or not the request succeeded.
        this.activity.sendRefreshMessage();
        ToastUtils.ToastMessage(this.activity.context, error);
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onSuccess(JSONObject jsonObject) {
        this.activity.sendRefreshMessage();
        ResponseDispatcher.requestComplete(jsonObject, new InvitePersonListCallback(this));
    }
}
