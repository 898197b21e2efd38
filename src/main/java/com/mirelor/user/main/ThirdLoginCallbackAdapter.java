/*
 * Forwards LoginHelper results to ThirdLoginHelper's shared progress dialog. Each outcome closes
 * it unless the activity is finishing, and progress updates replace the dialog's message text.
 */
package com.mirelor.user.main;

import com.mirelor.common.utils.ToastUtils;

/**
 * 第三方登陆回调
 */
class ThirdLoginCallbackAdapter implements LoginHelper.LoginListener {
    final ThirdLoginHelper helper;

    ThirdLoginCallbackAdapter(ThirdLoginHelper thirdLoginHelper){
        helper = thirdLoginHelper;
    }
    @Override
    public void onSuccess() {
        if(!helper.activity.isFinishing()){
            helper.progressDialog.dismiss();
        }
    }

    @Override
    public void onError() {
        if(!helper.activity.isFinishing()){
            helper.progressDialog.dismiss();
        }
    }

    @Override
    public void onError(String msg) {
        if(!helper.activity.isFinishing()){
            helper.progressDialog.dismiss();
        }
        // The toast is shown even when the activity is finishing.
        ToastUtils.ToastMessage(helper.activity,msg);
    }

    @Override
    public void updateMessage(String msg) {
        // Unlike the other callbacks, this does not check whether the activity is finishing.
        helper.progressDialog.setMessage(msg);
    }
}
