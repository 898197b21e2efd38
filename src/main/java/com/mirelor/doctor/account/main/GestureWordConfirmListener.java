/*
 * Submit button of the security-answer dialog. Empty passwordInput text shows a toast and leaves
 * the dialog open for another try. Otherwise it closes the dialog, shows the loading dialog and
 * calls verifyWord on the fragment, in that order.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.CustomToast;
import com.mirelor.common.utils.StringUtils;

class GestureWordConfirmListener implements View.OnClickListener{

    /**
     * 要关联的核心fragment
     */
    final GestureFragment fragment;
    /**
     * 对话框
     */
    final Dialog dialog;

    /**
     * 密保答案提交点击事件
     * @param fragment 要关联的核心fragment
     * @param dialog 对话框
     */
    GestureWordConfirmListener(GestureFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(StringUtils.isEmpty(fragment.passwordInput.getText().toString())){
            CustomToast.showToast(fragment.activity, R.string.doctor_account_find_gesture_word_empty,CustomToast.DNUSHORT);
            return;
        }
        dialog.dismiss();
        fragment.loadingDialog.show(fragment.activity,"");
        fragment.verifyWord();
    }
}
