/*
 * Handles the right-button callback from NetworkUtils by finishing the given DataSettingsActivity,
 * which closes that screen without saving anything here.
 */
package com.mirelor.data.Statistic;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;

class FinishOnRightClickListener implements NetworkUtils.RightButtonListener {
    final DataSettingsActivity activity;

    FinishOnRightClickListener(DataSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClick(View v) {
        activity.finish();
    }
}
