/*
 * First stage of handling the login reply on DoctorAccountLoginActivity. An error hides the
 * loading indicator and shows the message. A success is handed with a LoginResponseCallback to
 * ResponseDispatcher.requestComplete.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class LoginRequestListener implements JsonResponseListener<JSONObject> {
    final DoctorAccountLoginActivity activity;

    LoginRequestListener(DoctorAccountLoginActivity doctorAccountLoginActivity) {
        this.activity = doctorAccountLoginActivity;
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onError(String error) {
        this.activity.dismissLoading();
        // Without a context, no toast is shown, but the loading indicator has already been
        // dismissed.
        if (this.activity.context != null) {
            ToastUtils.ToastMessage(this.activity.context, error);
        }
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onSuccess(JSONObject jsonObject) {
        // The success path does not dismiss loading here. LoginResponseCallback does that on
        // error, or continues to requestAuthentication. A null context skips the dispatch
        // entirely.
        if (this.activity.context != null) {
            ResponseDispatcher.requestComplete(jsonObject, new LoginResponseCallback(this));
        }
    }
}
