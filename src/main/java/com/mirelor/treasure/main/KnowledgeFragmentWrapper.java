/*
 * Listens to ConnectionClassManager bandwidth changes for one TreasureKnowledgeFragment and
 * cancels its TreasureApiUrls.getTreasure request when quality drops to POOR during a load.
 */
package com.mirelor.treasure.main;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.mirelor.common.net.request.VolleyNetClient;

/**
 * On POOR bandwidth while the knowledge list loads, drops the request and tells the user.
 */
class KnowledgeFragmentWrapper implements ConnectionClassManager.ConnectionClassStateChangeListener {
    final TreasureKnowledgeFragment knowledgeFragment;

    KnowledgeFragmentWrapper(TreasureKnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
        // Acts only while the fragment is loading and attached; without an activity there is no
        // client to cancel through and nowhere to show the notice.
        if (bandwidthState == ConnectionQuality.POOR && knowledgeFragment.loading
                && knowledgeFragment.getActivity() != null) {
            VolleyNetClient.getClient(knowledgeFragment.getActivity()).cancelRequest(TreasureApiUrls.getTreasure);
            knowledgeFragment.getActivity().runOnUiThread(new NetworkPoorRunnable(this));
        }
    }
}
