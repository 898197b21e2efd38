/*
 * Receives the JSON result of one consultation list request started by loadData and applies it to
 * the fragment's shared fields. Both outcomes stop the bandwidth sampling that loadData started
 * before the request. The refresh flag decides whether a page replaces the list and the disk cache
 * or is appended to the list.
 */
package com.mirelor.doctor.message.main;

import android.util.Log;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.message.bean.PatientConsultationBean;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import java.util.ArrayList;

import org.json.JSONObject;

class ConsultationLoadCallback implements JsonResponseListener<JSONObject> {
    final PatientConsultationFragment fragment;
    final boolean refresh;
    ConsultationLoadCallback(PatientConsultationFragment fragment,boolean refresh) {
        this.fragment = fragment;
        this.refresh = refresh;
    }

    @Override
    public void onError(String message) {
        Log.d("PatientConsultationFragment", "onErrorResponse " + message);
        // stop sampling
        DeviceBandwidthSampler.getInstance().stopSampling();

        // This flag is cleared before the context check, so later loads can start even when the
        // views are gone.
        fragment.loading = false;

        if(fragment.context == null){
            return;
        }

        ToastUtils.ToastMessage(fragment.context, message);

        // hide loading view
        fragment.progressLayout.setVisibility(View.GONE);

        // finish refreshing
        fragment.listView.onRefreshComplete();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // stop sampling
        DeviceBandwidthSampler.getInstance().stopSampling();

        if(fragment.context == null){
            return;
        }

        fragment.loading = false;

        String result = null;

        if (response != null) {
            Log.d("PatientConsultationFragment", "onResponse object =" + response.toString());
            String state = response.optString("state");
            // status is 200
            if(!"200".equals(state)){
                fragment.progressLayout.setVisibility(View.GONE);
                fragment.listView.onRefreshComplete();
                return;
            }
            try {
                result = response.optString("list");
                if (result != null && !result.isEmpty()){
                    // parse list
                    ArrayList<PatientConsultationBean> ds = PatientConsultationBean.fromJSONArray(result);
                    // A refresh discards earlier pages and writes only its own page to the cache,
                    // which loadCachedConsultations shows on the next resume.
                    if (refresh) {
                        fragment.consultations.clear();
                        // Stored under the user's sn, the same key loadCachedConsultations reads.
                        fragment.cache.writeCacheString(result, fragment.user.getSn());
                    }
                    // A load-more appends to what is there, so with 10 items per page, loading
                    // page 1 and then page 2 leaves 20 in the list.
                    fragment.consultations.addAll(ds);
                    fragment.showList(fragment.consultations);
                } else {
                    ToastUtils.ToastMessage(fragment.context, R.string.no_more_data);
                }
                // interface refresh complete
                fragment.listView.onRefreshComplete();
                // hide progress layout view
                fragment.progressLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                // Parse failures are only logged. Because the calls above are skipped, the refresh
                // indicator and the progress layout stay as they were.
                Logger.printThrowable(e);
            }
        }
    }
}
