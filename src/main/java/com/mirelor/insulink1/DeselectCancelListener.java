package com.mirelor.insulink1;

import android.view.View;

/**
 * Cancel in edit mode: leaves it and drops the selection.
 */
class DeselectCancelListener implements View.OnClickListener {
    final InsulinkDataActivity activity;

    DeselectCancelListener(InsulinkDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleEditMode();
    }
}
