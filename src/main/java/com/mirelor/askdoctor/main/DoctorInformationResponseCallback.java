/*
 * Turns a dispatched doctor-information reply into screen state. Gson parses it into a
 * DoctorDetail, which is stored on the activity along with its data part and bound to the views.
 * The raw string is then cached.
 */
package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.askdoctor.main.bean.DoctorDetail;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.google.gson.Gson;

/**
 * The {@link com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback} implementation.
 */
class DoctorInformationResponseCallback implements ResponseDispatcher.ResponseCallback {

    private final DoctorInformationCallback parent;

    /**
     * The constructor. that has one parameter: DoctorInformationCallback instance.
     *
     * @param parent The DoctorInformationCallback instance.
     */
    DoctorInformationResponseCallback(DoctorInformationCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int code, String error) {

        ToastUtils.ToastMessage(parent.activity, error);
    }

    @Override
    public void success(String result) {

        Gson gson = new Gson();
        // A new Gson is built for each reply; fromJson yields null for an empty result, which
        // skips the binding below.
        parent.activity.doctorDetail = gson.fromJson(result, DoctorDetail.class);
        if (parent.activity.doctorDetail != null) {
            // Setting doctorData is what lets DoctorInformationClickListener open the unbind
            // popup.
            parent.activity.doctorData = parent.activity.doctorDetail.getData();
            Log.d(DoctorInformationActivity.TAG, "result:" + parent.activity.doctorDetail.toString());

            parent.activity.bindDoctorDetail(parent.activity.doctorDetail);
        }

        // The raw reply is written under a fixed key even when parsing gave null, so the cache
        // holds the server string rather than the parsed object.
        parent.activity.cacheUtils.writeCacheString(result, "DOCTORINFORMATIONACTIVITY_FILE_NAME");
    }
}
