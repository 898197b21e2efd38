/*
 * Handles the server's JSON reply about an AccountSecurityActivity's phone binding. On a non-null
 * reply or an error it always dismisses that activity's loading dialog. A status s of -200 opens
 * screen 2243 through ActivityLauncher, with a bundle naming the binding page type, the activity's
 * phone and the caller's class name. Any other status shows the reply's m text as a toast, and
 * error text is toasted as given.
 */
package com.mirelor.user.main;

import android.os.Bundle;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * A callback used for listening exchange with server on get binding
 * phone-number status
 */
class AccountSecurityCallback implements JsonResponseListener<JSONObject> {
    final AccountSecurityActivity activity;

    AccountSecurityCallback(AccountSecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        // A null reply takes neither branch and leaves the loading dialog as it is.
        if(obj != null){
            /* 用户没有绑定手机  */
            if(obj.optInt("s")==-200){
                activity.dismissLoading();
                //后台返回-200，跳转到绑定手机界面
                Bundle bundle = new Bundle();
                bundle.putString("typePage","typeBoundphone");
                bundle.putString("phoneNumber",activity.phone);
                bundle.putString("from", AccountSecurityActivity.class.getSimpleName());
                ActivityLauncher.getInstance(activity)
                                .showActivity(2243,bundle);
            }else{
                activity.dismissLoading();
                ToastUtils.ToastMessage(activity, obj.optString("m"));
            }
        }
    }

    @Override
    public void onError(String error) {
        activity.dismissLoading();
        ToastUtils.ToastMessage(activity, error);
    }
}
