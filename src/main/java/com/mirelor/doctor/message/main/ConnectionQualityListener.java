/*
 * Watches bandwidth class changes reported by the connection class library on behalf of a
 * consultation list fragment. When quality drops to POOR during a pull-to-refresh, it cancels the
 * pending list request and puts the fragment back in its idle state.
 */
package com.mirelor.doctor.message.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.doctor.information.api.ApiUrls;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

class ConnectionQualityListener implements ConnectionClassManager.ConnectionClassStateChangeListener {
    final PatientConsultationFragment fragment;
    ConnectionQualityListener(PatientConsultationFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
        if (bandwidthState == ConnectionQuality.POOR) {
            if (fragment.listView != null&&fragment.listView.isRefreshing()) {
                // Cancels using the same URL that loadData passes when it makes the request.
                VolleyNetClient.getClient(fragment.context).cancelRequest(ApiUrls.GET_CONSULTLIST);
                if(fragment.context != null){
                    ToastUtils.ToastMessage(fragment.context, R.string.network_poor_notify);
                    // loadData returns at once while loading is true, so clearing it lets the next
                    // pull start a fresh request.
                    fragment.loading = false;
                    if(fragment.progressLayout != null){
                        fragment.progressLayout.setVisibility(View.GONE);
                    }
                    // finish refreshing
                    fragment.listView.onRefreshComplete();
                }
            }
        }
    }
}
