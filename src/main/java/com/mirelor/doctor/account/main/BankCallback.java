/*
 * Handles the reply to the bank-details submit from DoctorAccountBankActivity. On an "s" of -200
 * it stores the entered bank fields and the returned code in the local doctor authentication
 * record, keyed by the active user's sn, then closes the screen after a delay. Other replies show
 * a translated error. Both callbacks call the activity's sendResultMessage before anything else.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ErrorCodeTranslator;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.user.db.bean.User;

import org.json.JSONObject;

class BankCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountBankActivity activity;

    BankCallback(DoctorAccountBankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorString) {
        activity.sendResultMessage();
        ToastUtils.ToastMessage(activity.context, errorString);
    }

    @Override
    public void onSuccess(JSONObject response) {

        activity.sendResultMessage();
        // -200 is the only status treated as a successful save; any other value goes to the error
        // branch below.
        if (response.optInt("s") == -200) {
            JSONObject object = response.optJSONObject("d");
            String codeStr = object.optString("code");
            User activeUser = ((AppContext) activity.getApplication()).getActiveUser();
            AccountResolver resolver = AccountResolver
                    .getInstance(activity.context);
            DoctorAuthenticationInfoBean info = null;
            // Starts true and is cleared when no stored record exists, which decides between
            // update and insert below.
            boolean isOldInfo = true;
            if (activeUser != null) {
                info = resolver.queryDoctorAuthenticationInfoBySn(activeUser
                        .getSn());
            }
            if (info == null) {
                isOldInfo = false;
                info = new DoctorAuthenticationInfoBean();
                info.setSn(activeUser.getSn());

            }
            info.setCode(codeStr);
            // The three bank fields are joined with colons in address, number, host-name order,
            // e.g. "A", "123" and "B" become "A:123:B".
            info.setBank(activity.bankAddressEdit.getText().toString() + ":"
                    + activity.bankNumberEdit.getText().toString() + ":"
                    + activity.bankHostNameEdit.getText().toString());
            if (isOldInfo) {
                resolver.updateDoctorAuthenticationInfo(info);
            } else {
                resolver.addDoctorAuthenticationInfo(info);
            }

            ToastUtils.ToastMessage(activity.context, activity
                    .getResources().getString(R.string.save_succeed));
            // new Handler() binds to the calling thread's looper; finish runs 1500 ms after the
            // save toast rather than at once.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, 1500);

        } else {
            String errorStr = response.optString("info");
            // An empty or missing "info" leaves the failure without any toast.
            if (errorStr != null && !"".equals(errorStr)) {
                ToastUtils.ToastMessage(activity.context, ErrorCodeTranslator.getInstance(activity.context).getErrorCode(errorStr));
            }

        }
    }


}
