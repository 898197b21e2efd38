package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * An {@link com.mirelor.common.net.request.JsonResponseListener}'s implementation, it
 * will receive the result of the consultation time request.
 */
class ConsultationTimeCallback implements JsonResponseListener<JSONObject> {

    /**
     * Read by ConsultationTimeResponseCallback to reach the activity.
     */
    final ConsultationTimeActivity activity;

    /**
     * The constructor, to make the {@link com.mirelor.askdoctor.main.ConsultationTimeActivity}'s
     * instance synchronous
     *
     * @param activity_ the {@link com.mirelor.askdoctor.main.ConsultationTimeActivity} 's instance
     */
    ConsultationTimeCallback(ConsultationTimeActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onError(String error) {
        // Loading is hidden on both paths before the toast or dispatch, so it never stays on
        // screen after a reply.
        activity.hideLoading();
        ToastUtils.ToastMessage(activity, error);
    }

    @Override
    public void onSuccess(JSONObject jo) {
        Log.d(ConsultationTimeActivity.TAG, "suc:" + jo + "");
        activity.hideLoading();

        // hand the response to ConsultationTimeResponseCallback
        ResponseDispatcher.requestComplete(jo, new ConsultationTimeResponseCallback(this));
    }
}
