/*
 * Click handler whose only action is to dismiss the dialog it was given; it changes nothing else
 * on the activity.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final ConnectInsulinkListActivity activity;
    final Dialog dialog;

    DialogDismissListener(ConnectInsulinkListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
