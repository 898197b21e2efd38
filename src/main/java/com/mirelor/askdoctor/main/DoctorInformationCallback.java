/*
 * Receives the doctor-information request result for DoctorInformationActivity. Both paths dismiss
 * the progress dialog. An error is toasted. A success hands the JSON to ResponseDispatcher
 * together with a DoctorInformationResponseCallback, which parses and binds the data.
 */
package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The {@link com.mirelor.common.net.request.JsonResponseListener} implementation.
 */
class DoctorInformationCallback implements JsonResponseListener<JSONObject> {
    /**
     * Package-visible so DoctorInformationResponseCallback can reach the activity through this
     * callback.
     */
    final DoctorInformationActivity activity;

    /**
     * The constructor. that has one parameter: DoctorInformationActivity instance.
     *
     * @param activity  DoctorInformationActivity instance.
     */
    DoctorInformationCallback(DoctorInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {

        activity.dismissProgress();
        ToastUtils.ToastMessage(activity, error);
    }

    @Override
    public void onSuccess(JSONObject jo) {

        Log.d(DoctorInformationActivity.TAG, "suc:" + jo + "");
        // Dismissed before dispatching, so the dialog closes whether the dispatcher then calls
        // success or error.
        activity.dismissProgress();

        ResponseDispatcher.requestComplete(jo, new DoctorInformationResponseCallback(this));
    }
}
