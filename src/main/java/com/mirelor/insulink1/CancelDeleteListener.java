/*
 * Cancel button of the delete confirmation: it only dismisses the activity's confirmDialog,
 * leaving the selection and records untouched.
 */
package com.mirelor.insulink1;

import android.view.View;

/**
 * Closes the delete confirmation without deleting.
 */
class CancelDeleteListener implements View.OnClickListener {
    final InsulinkDataActivity activity;

    CancelDeleteListener(InsulinkDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDialog.dismiss();
    }
}
