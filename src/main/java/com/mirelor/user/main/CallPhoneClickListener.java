/*
 * Click handler for a dialog's call button that closes the dialog and then places a phone call to
 * the stored number.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallPhoneClickListener implements View.OnClickListener {
    private final UserCheckCodeActivity activity;
    private final Dialog dialog;
    private final String phone;

    CallPhoneClickListener(UserCheckCodeActivity activity, Dialog dialog, String phone) {
        this.activity = activity;
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // ACTION_CALL dials at once rather than opening the dialer, so it needs the CALL_PHONE
        // permission; without it startActivity throws a SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
