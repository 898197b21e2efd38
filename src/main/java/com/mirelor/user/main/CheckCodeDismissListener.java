/*
 * Click handler for a cancel-style dialog button on the check-code screen that only closes the
 * dialog given to its constructor.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.view.View;

class CheckCodeDismissListener implements View.OnClickListener {
    private final UserCheckCodeActivity activity;
    private final Dialog dialog;

    CheckCodeDismissListener(UserCheckCodeActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
