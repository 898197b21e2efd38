package com.mirelor.askdoctor.main;

import android.util.Log;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * The {@link com.mirelor.common.net.request.JsonResponseListener}'s implementation,
 * it will be receive the required parameters when the server request is successful.
 */
class CooperationDoctorListCallback implements JsonResponseListener<JSONObject> {

    /**
     * Read by CooperationDoctorListResponseCallback to reach the activity.
     */
    final CooperationDoctorListActivity activity;

    /**
     * The constructor, for make the {@link com.mirelor.askdoctor.main.CooperationDoctorListActivity}'
     * activity synchronous
     *
     * @param activity_ the activity
     */
    CooperationDoctorListCallback(CooperationDoctorListActivity activity_) {
        this.activity = activity_;
    }

    @Override
    public void onError(String error) {
        // The loading flag, pull-to-refresh and progress are reset on both paths before the
        // response is examined, so the list never stays refreshing.
        activity.loading = false;
        activity.refreshListView.onRefreshComplete();
        activity.dismissProgress();
        ToastUtils.ToastMessage(activity, error);

    }

    @Override
    public void onSuccess(JSONObject jo) {
        activity.loading = false;
        activity.refreshListView.onRefreshComplete();
        activity.dismissProgress();
        Log.d(CooperationDoctorListActivity.TAG, "suc:" + jo + "");

        ResponseDispatcher.requestComplete(jo, new CooperationDoctorListResponseCallback(this));
    }
}
