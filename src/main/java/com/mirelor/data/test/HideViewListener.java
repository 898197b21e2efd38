/*
 * Click handler that hides the comparison activity's fireworks view by setting it to GONE, which
 * also frees its layout space.
 */
package com.mirelor.data.test;

import android.view.View;

class HideViewListener implements View.OnClickListener {
    final TestCompareActivity activity;
    HideViewListener(TestCompareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fireworksView.setVisibility(View.GONE);
    }
}
