package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the discard dialog and stays on the screen to fix the time slots.
 */
class CancelDiscardListener implements View.OnClickListener {
    final DoctorServiceAdvisoryActivity activity;
    final Dialog dialog;

    CancelDiscardListener(DoctorServiceAdvisoryActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
