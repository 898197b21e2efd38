/*
 * Completes a phone-number change: a server error is toasted, while success toasts a confirmation,
 * records the new number as checked in the active user's SafeInfo and closes the activity.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.R;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.user.db.bean.SafeInfo;

class ResetPhoneBindResultCallback implements ResponseDispatcher.ResponseCallback {
    final ResetPhoneBindCallback parent;

    ResetPhoneBindResultCallback(ResetPhoneBindCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int errorCode, String errorMsg) {
        ToastUtils.ToastMessage(parent.activity.context, errorMsg);
    }

    @Override
    public void success(String result) {
        ToastUtils.ToastMessage(parent.activity.context, parent.activity.getResources().getString(R.string.user_mobile_bound_success));
        AccountResolver db = AccountResolver.getInstance(parent.activity.context);
        // With no active user the local record is left alone but the activity still finishes;
        // otherwise a SafeInfo for the user's sn must exist.
        if (parent.activity.appContext.getActiveUser() != null) {
            SafeInfo safeInfo = db.getSafeInfoBySn(parent.activity.appContext.getActiveUser().getSn());
            safeInfo.setMobile_checked(true);
            // The number is saved exactly as typed, with no whitespace removal, unlike the phone
            // field in VerifyCodeResultCallback.
            safeInfo.setMobile_number(parent.activity.mobileInput.getText());
            db.updateSafeInfo(safeInfo);
        }
        parent.activity.finish();
    }
}
