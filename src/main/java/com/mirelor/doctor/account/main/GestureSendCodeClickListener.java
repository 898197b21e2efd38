/*
 * Send-code button handler. It checks, in order, that the network is online, that safeInfo has
 * been loaded and that it holds a mobile number. At the first failure it shows a toast and stops.
 * Only when all checks pass does it show the loading dialog and ask the fragment to request a
 * code.
 */
package com.mirelor.doctor.account.main;

import android.text.TextUtils;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.CustomToast;

class GestureSendCodeClickListener implements View.OnClickListener{

    /**
     * 要关联的核心fragment
     */
    final GestureFragment fragment;

    /**
     *
     * @param fragment  要关联的核心fragment
     */
    GestureSendCodeClickListener(GestureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!fragment.isNetworkOnline()) {
            CustomToast.showToast(fragment.activity, R.string.network_not_connected_tips,
                    CustomToast.DNUSHORT);
            return;
        }
        // safeInfo is set by SafeInfoParseCallback after a successful security-info reply; until
        // then the click stops here.
        if(fragment.safeInfo == null){
            CustomToast.showToast(fragment.activity,R.string.doctor_account_hint_error,CustomToast.DNUSHORT);
            return;
        }

        if(fragment.safeInfo.getMobile_number() == null || TextUtils.isEmpty(fragment.safeInfo.getMobile_number())){
            CustomToast.showToast(fragment.activity,R.string.doctor_account_hint_contact_customer_service,CustomToast.DNUSHORT);
            return;
        }

        // The isShowing check keeps a repeated tap during loading from calling show a second time.
        if(!fragment.loadingDialog.isShowing()){
            fragment.loadingDialog.show(fragment.activity,"");
        }
        fragment.requestCheckCode();
    }
}
