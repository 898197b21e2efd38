/*
 * Click handler that only dismisses its dialog; the ChangeBoundPhone reference it keeps is not
 * read here.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final ChangeBoundPhone phone;
    final Dialog dialog;

    DismissDialogClickListener(ChangeBoundPhone changeBoundPhone, Dialog dialog2) {
        phone = changeBoundPhone;
        dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
