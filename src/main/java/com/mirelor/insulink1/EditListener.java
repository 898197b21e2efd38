/*
 * Each click only forwards to the activity's toggleEditMode; the resulting mode depends on that
 * method.
 */
package com.mirelor.insulink1;

import android.view.View;

/**
 * Title button: enters edit mode.
 */
class EditListener implements View.OnClickListener {
    final InsulinkDataActivity activity;

    EditListener(InsulinkDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleEditMode();
    }
}
