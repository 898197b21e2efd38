/*
 * Handles the server reply to a phone bind or unbind request made from ChangeBoundPhone. Both
 * outcomes clear loginBusy, post message 100 to statusHandler and show a toast. Only a reply whose
 * "s" field is -200 flips the bound state through toggleBound.
 */
package com.mirelor.user.main;

import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class BindPhoneCallback implements JsonResponseListener<JSONObject> {
    final ChangeBoundPhone phone;

    BindPhoneCallback(ChangeBoundPhone changeBoundPhone) {
        phone = changeBoundPhone;
    }

    @Override
    public void onError(String error_message) {
        phone.loginBusy = false;
        Message message = phone.statusHandler.obtainMessage();
        message.what = 100;
        phone.statusHandler.sendMessage(message);
        ToastUtils.ToastMessage(phone.context34, error_message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Clearing loginBusy and posting 100 happen before the null check, so a null response
        // still ends the busy state.
        phone.loginBusy = false;
        Message message = phone.statusHandler.obtainMessage();
        message.what = 100;
        phone.statusHandler.sendMessage(message);
        if (response != null) {
            int i = response.optInt("s");
            // The unbinding flag is read before toggleBound runs, and it picks which success text
            // is shown.
            if (i == -200) {
                if (phone.unbinding) {
                    ToastUtils.ToastMessage(phone.context34, phone.getString(R.string.user_unBound_success));
                } else {
                    ToastUtils.ToastMessage(phone.context34, phone.getString(R.string.user_bound_success));
                }
                phone.toggleBound();
            } else {
                ToastUtils.ToastMessage(phone.context34, response.optString("m"));
            }
        }
    }
}
