/*
 * Click handler whose only effect is closing the dialog passed to its constructor; no state of the
 * owner screen changes.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭Dialog
 *
 */
class DismissDialogClickListener implements View.OnClickListener {

    final SettingsTestInfrom owner;
    final Dialog dialog;

    DismissDialogClickListener(SettingsTestInfrom owner, Dialog dialog) {
        this.owner  = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
