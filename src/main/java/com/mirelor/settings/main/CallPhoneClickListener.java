/*
 * Closes the dialog, then starts a phone call to the number currently shown in the activity's
 * phoneText field.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 拨打电话
 *
 */
class CallPhoneClickListener implements View.OnClickListener {

    final SettingsMainActivity activity;
    final Dialog dialog;

    CallPhoneClickListener(SettingsMainActivity activity, Dialog dialog) {
        this.activity   = activity;
        this.dialog     = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // ACTION_CALL dials at once without a confirmation screen, so the app needs call
        // permission; the field text is appended to a tel: URI unchanged.
        Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse("tel:"+ activity.phoneText.getText().toString()));
        activity.startActivity(intent);
    }
}
