package com.mirelor.insulink1;

import android.view.View;

/**
 * Select-all icon while not all rows are selected.
 */
class DeselectAllListener implements View.OnClickListener {
    final InsulinkDataActivity activity;

    DeselectAllListener(InsulinkDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleSelectAll();
    }
}
