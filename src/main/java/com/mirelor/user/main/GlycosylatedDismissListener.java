/*
 * Cancel-style listener for a report-screen dialog: a click closes the given dialog and takes no
 * other action.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class GlycosylatedDismissListener implements View.OnClickListener {
    final GlycosylatedActivity activity;
    final Dialog dialog;

    GlycosylatedDismissListener(GlycosylatedActivity glycosylatedActivity, Dialog alertDialog){
        activity = glycosylatedActivity;
        dialog = alertDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
