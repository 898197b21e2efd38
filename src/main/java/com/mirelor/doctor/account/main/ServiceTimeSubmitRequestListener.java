/*
 * Handles the reply to submitting service times from DoctorAccountMyServiceActivity. A failure
 * shows the fixed time-submit-failed string instead of the server's message. A success only logs
 * the JSON under the activity's TAG, with no dispatch or UI change.
 */
package com.mirelor.doctor.account.main;

import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class ServiceTimeSubmitRequestListener implements JsonResponseListener<JSONObject> {
    final DoctorAccountMyServiceActivity activity;

    ServiceTimeSubmitRequestListener(DoctorAccountMyServiceActivity doctorAccountMyServiceActivity) {
        this.activity = doctorAccountMyServiceActivity;
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onError(String error) {
        // The error text passed in is not displayed. The resource string is shown instead.
        ToastUtils.ToastMessage(this.activity, R.string.doctor_account_my_service_time_submit_fail);
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onSuccess(JSONObject jsonObject) {
        Log.i(DoctorAccountMyServiceActivity.TAG, jsonObject.toString());
    }
}
