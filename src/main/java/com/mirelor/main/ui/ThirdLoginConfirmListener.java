/*
 * Dialog button handler that starts third-party login on the main activity with the stored login
 * info, for any button index; it does not dismiss the dialog itself.
 */
package com.mirelor.main.ui;

import android.content.DialogInterface;

import com.mirelor.user.db.bean.ThirdLoginInfoBean;

class ThirdLoginConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final ThirdLoginInfoBean info;

    ThirdLoginConfirmListener(MainActivity activity, ThirdLoginInfoBean info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startThirdLogin(info);
    }
}
