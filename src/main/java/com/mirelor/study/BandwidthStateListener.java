/*
 * Reacts to connection quality reports from ConnectionClassManager; StudyFragment registers this
 * listener in onCreate and removes it in onDestroy. When quality becomes POOR, it cancels the
 * pending article data request. It then shows a poor-network toast and hides the loading layout on
 * the UI thread.
 */
package com.mirelor.study;

import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.user.main.UserApiUrls;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

class BandwidthStateListener implements ConnectionClassManager.ConnectionClassStateChangeListener {
    final StudyFragment studyFragment;

    BandwidthStateListener(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {

        if (bandwidthState == ConnectionQuality.POOR) {

            // Cancelling by URL drops the request started in StudyFragment.loadData, so
            // ArticalDataCallback is not expected to hide the loading layout afterwards.
            VolleyNetClient.getClient(studyFragment.activity)
                    .cancelRequest(UserApiUrls.GET_ARTICAL_DATA);

            if (studyFragment.activity != null) {
                // Toast and handler work go through runOnUiThread and are skipped when the
                // fragment has no activity.
                studyFragment.activity.runOnUiThread(new PoorNetworkRunnable(this));
            }
        }
    }
}
