/*
 * Handles the server's reply to the nickname check sent by RegisterHelper.checkName and picks the
 * next registration step. On status -200 in a Chinese locale, it requires a phone code in the
 * shared bundle and chains RegisterHelper.checkPhoneCode with the same handler and bundle. In
 * other locales it opens a registration screen through ActivityRouter. Handler message 1 is sent
 * only on a network error; message 2 marks the chained phone-code request.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;
import com.mirelor.user.navigation.ActivityRouter;

import org.json.JSONObject;

final class CheckNameCallback implements JsonResponseListener<JSONObject> {
    final Activity activity;
    final Bundle bundle;
    final Handler handler;

    CheckNameCallback(Activity activity, Bundle bundle, Handler handler) {
        this.activity = activity;
        this.bundle = bundle;
        this.handler = handler;
    }

    @Override
    public void onError(String errorMsg) {
        handler.sendEmptyMessage(1);
        TipsDialog.showDialogTips(activity, errorMsg);
    }

    @Override
    public void onSuccess(JSONObject data) {
        // A null body is ignored: no dialog, no route and no handler message.
        if (data != null) {
            int status = data.optInt("s");
            // -200 is the success status; any other value shows the server's m text instead.
            if (status == -200)
            {
                if (!NetworkUtils.isNotChinese(activity)) {//中文注册
                    // The phone code must already be in the bundle under phoneCode, since
                    // checkPhoneCode reads it together with phoneNumber.
                    if (!StringUtils.isEmpty(bundle.getString("phoneCode"))) {
                        handler.sendEmptyMessage(2);
                        RegisterHelper.checkPhoneCode(activity, handler, bundle);
                    } else {
                        TipsDialog.showDialogTips(
                                activity,
                                activity.getResources().getString(R.string.user_pasd_isEmpty));
                    }
                }
                else{
                    if (NetworkUtils.isNotChinese(activity)) {//海外
                        ActivityRouter.getInstance(activity).showActivity(2234, bundle);
                    } else {//中文手机注册
                        ActivityRouter.getInstance(activity).showActivity(2240, bundle);
                    }
                }
            } else {
                TipsDialog.showDialogTips(activity, data.optString("m"));
            }
        }
    }
}
