/*
 * First step of the phone change: checks the entered number with the server and, when the reply's
 * s is -200, asks the activity to send the SMS code through requestSendMobileCode. Other statuses
 * and transport errors call postSmsCodeReceived and show a toast.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class ResetPhoneCheckCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountResetPhoneNumberActivity activity;

    ResetPhoneCheckCallback(DoctorAccountResetPhoneNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.postSmsCodeReceived();
        ToastUtils.ToastMessage(activity.context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            int status = response.optInt("s");
            // postSmsCodeReceived is skipped on this path; ResetPhoneSendCallback calls it once
            // the send request answers.
            if (status == -200) {
                activity.requestSendMobileCode();
            } else {
                activity.postSmsCodeReceived();
                ToastUtils.ToastMessage(activity.context, response.optString("m"));
            }
        }
    }
}
