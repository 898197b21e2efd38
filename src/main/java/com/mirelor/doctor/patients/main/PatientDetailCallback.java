/*
 * Receives the network result of a patient-detail request for the ranking-user screen and keeps
 * the did that was asked for. An error closes the loading dialog if one exists, toasts the error
 * text and logs it. A JSON reply goes to ResponseDispatcher with a PatientDetailResponseCallback,
 * which reads this object's activity and did.
 */
package com.mirelor.doctor.patients.main;

import org.json.JSONObject;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class PatientDetailCallback implements JsonResponseListener<JSONObject> {
    final DoctorRankingUserActivity activity;
    final String did;

    PatientDetailCallback(DoctorRankingUserActivity activity, String did) {
        this.activity = activity;
        this.did = did;
    }

    @Override
    public void onError(String error) {
        if (activity.loadingDialog != null)
            activity.loadingDialog.dismiss();
        ToastUtils.ToastMessage(activity, error);
        Logger.i("DoctorRankingUser", error);
    }

    @Override
    public void onSuccess(JSONObject data) {
        ResponseDispatcher.requestComplete(data, new PatientDetailResponseCallback(this));
    }
}
