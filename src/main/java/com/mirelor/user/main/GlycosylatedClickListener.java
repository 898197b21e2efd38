/*
 * Opens the picture-pick dialog on the report screen, but returns without acting when
 * checkNetworkUnavailable returns true.
 */
package com.mirelor.user.main;

import android.view.View;

class GlycosylatedClickListener implements View.OnClickListener {
    final GlycosylatedActivity activity;

    GlycosylatedClickListener(GlycosylatedActivity glycosylatedActivity){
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
