/*
 * Confirm button of a dialog on DoctorAccountManagerActivity. It dismisses the dialog, then asks
 * ActivityRouter to show the screen for route id 18212.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.doctor.account.route.ActivityRouter;

class ManagerDialogConfirmClickListener implements View.OnClickListener {
    final DoctorAccountManagerActivity activity;
    final Dialog dialog;

    ManagerDialogConfirmClickListener(DoctorAccountManagerActivity doctorAccountManagerActivity, Dialog dialog) {
        this.activity = doctorAccountManagerActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        // The dialog is closed first, and only then is the route requested through the activity's
        // context.
        ActivityRouter.getInstance(this.activity.context).showActivity(18212);
    }
}
