/*
 * Each click only calls the activity's toggleSelectAll; the listener keeps no state of its own.
 */
package com.mirelor.insulink1;

import android.view.View;

/**
 * Select-all in edit mode.
 */
class SelectAllListener implements View.OnClickListener {
    final InsulinkDataActivity activity;

    SelectAllListener(InsulinkDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSelectAll();
    }
}
