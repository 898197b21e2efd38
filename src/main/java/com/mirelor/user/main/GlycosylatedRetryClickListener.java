/*
 * Retry control on the report screen. With the network available it reopens the picture-pick
 * dialog; otherwise the click is dropped.
 */
package com.mirelor.user.main;

import android.view.View;

class GlycosylatedRetryClickListener implements View.OnClickListener {

    final GlycosylatedActivity activity;

    GlycosylatedRetryClickListener(GlycosylatedActivity glycosylatedActivity){
        activity = glycosylatedActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.checkNetworkUnavailable()) {
            return;
        }
        activity.showPickDialog();
    }
}
