/*
 * Confirm button of the quit dialog on DoctorAccountMyAccountActivity. It logs the My_Account_Quit
 * analytics event, dismisses the dialog, then calls exitAccount on the activity.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.common.keys.UiIdentifiers;
import com.umeng.analytics.MobclickAgent;

class QuitAccountClickListener implements View.OnClickListener {
    final DoctorAccountMyAccountActivity activity;
    final Dialog dialog;

    QuitAccountClickListener(DoctorAccountMyAccountActivity doctorAccountMyAccountActivity, Dialog dialog) {
        this.activity = doctorAccountMyAccountActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The analytics event uses the activity's base context and is recorded before the dialog
        // closes and the account exits.
        MobclickAgent.onEvent(this.activity.getBaseContext(), UiIdentifiers.My_Account_Quit);
        this.dialog.dismiss();
        this.activity.exitAccount();
    }
}
