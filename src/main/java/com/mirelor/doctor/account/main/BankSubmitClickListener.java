/*
 * Guards the bank submit tap: no network, or unfilled bank fields, ends with a short toast and no
 * request; otherwise the loading dialog is shown and submitBank starts the request.
 */
package com.mirelor.doctor.account.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.ToastUtils;

class BankSubmitClickListener implements View.OnClickListener {
    final DoctorAccountBankActivity activity;

    BankSubmitClickListener(DoctorAccountBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.isNetworkAvailable()) {
            ToastUtils.showToast(activity.getBaseContext(), R.string.network_not_connected_tips, ToastUtils.DNUSHORT);
            return;
        }
        if (activity.isInputFilled()) {
            // The dialog is shown here, and this listener never dismisses it.
            activity.loadingDialog.show(activity.context, "");
            activity.submitBank();
        } else {
            ToastUtils.showToast(activity.getBaseContext(), R.string.doctor_account_income_bank_empty_hint, ToastUtils.DNUSHORT);
            return;
        }
    }
}
