/*
 * Closes the dialog it was built with when the bound view is clicked; the activity reference is
 * kept but not used.
 */
package com.mirelor.data.test;

import android.app.Dialog;
import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
    final TestActivity activity;
    final Dialog dialog;

    DialogDismissClickListener(TestActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
