/*
 * Click handler whose only effect is closing the dialog given to its constructor, so that dialog
 * must not be null when the click arrives.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭Dialog
 *
 */
class ActivityDismissListener implements View.OnClickListener {

    final SettingsMainActivity activity;
    final Dialog dialog;

    ActivityDismissListener(SettingsMainActivity activity, Dialog dialog) {
        this.activity   = activity;
        this.dialog     = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
