/*
 * Click listener that dismisses the dialog it was created with.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class SecondDialogDismissClickListener implements View.OnClickListener {
    private final UserInfoSetting setting;
    private final Dialog dialog;

    SecondDialogDismissClickListener(UserInfoSetting setting, Dialog dialog) {
        this.setting = setting;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
