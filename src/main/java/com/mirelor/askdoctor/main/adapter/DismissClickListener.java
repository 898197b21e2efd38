/*
 * Closes the tip dialog built in CooperationDoctorAdapter.showTipDialog when its single confirm
 * button is tapped. Only the dialog held here is dismissed.
 */
package com.mirelor.askdoctor.main.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭提示框
 */
class DismissClickListener implements View.OnClickListener {

        final CooperationDoctorAdapter adapter;
        final Dialog dialog;

        DismissClickListener(CooperationDoctorAdapter adapter, Dialog dialog) {

            this.adapter = adapter;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
        }
    }
