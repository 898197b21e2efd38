/*
 * Click handler that first closes the given dialog and then asks ChangeBoundPhone to unbind the
 * phone, passing null to unbindPhone.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class DismissAndUnbindListener implements View.OnClickListener {
    final ChangeBoundPhone phone;
    final Dialog dialog;

    DismissAndUnbindListener(ChangeBoundPhone changeBoundPhone, Dialog dialog2) {
        phone = changeBoundPhone;
        dialog = dialog2;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        phone.unbindPhone(null);
    }
}
