/*
 * Closes the activity's connectionDialog on a tap, but only if it is showing. connectionDialog
 * must already exist, because it is used without a null check.
 */
package com.mirelor.doctor.patients.main;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final PatitentMoreInfoActivity activity;

    DismissDialogListener(PatitentMoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.connectionDialog.isShowing())
            activity.connectionDialog.dismiss();
    }
}
