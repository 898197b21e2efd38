/*
 * Handles the reply to the forgot-password request on the check-code screen. An error closes the
 * progress dialog through message 1 and toasts the text. A reply with status -200 goes on to log
 * in with the phone number and password just entered, and any other status toasts the reply's "m"
 * message.
 */
package com.mirelor.user.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.LoginType;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

class ForgetPasswordCallback implements JsonResponseListener<JSONObject> {
    private final UserCheckCodeActivity activity;

    ForgetPasswordCallback(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.resultHandler.obtainMessage(1).sendToTarget();
        ToastUtils.ToastMessage(activity.activity, error);
    }

    @Override
    public void onSuccess(JSONObject object) {
        // The progress dialog is closed first and reopened below with the logging-in text in place
        // of the earlier one.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        if (object != null) {
            if (object.optInt("s") == -200) {
                if (!"mirelor".equals("doctor")) {
                    // A finishing activity gets no new dialog, since showing a dialog over a
                    // closing window could throw.
                    if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
                        activity.progressDialog.show(activity.activity, activity.getString(R.string.user_logining), false);
                    }
                    LoginHelper loginHelper = new LoginHelper(activity.activity);
                    // Login results go to the activity's requestCallback rather than to this
                    // class.
                    loginHelper.setLoginListener(activity.requestCallback);
                    loginHelper.login(LoginType.MIRELOR, activity.phoneInput.getText(), activity.passwordInput.getText());
                } else {
                    // This branch closes the progress dialog, records an analytics event, opens
                    // the routed screen with the phone number in the bundle, and then finishes the
                    // check-code activity.
                    activity.resultHandler.obtainMessage(1).sendToTarget();
                    Bundle bundle = new Bundle();
                    if (activity.passwordInput.getText().startsWith("MD5:")) {
                        activity.passwordInput.getText().substring(4);
                    } else {
                        // 密码不是空,且不以MD5:开头，说明是用户明文输入的密码
                        if (!StringUtils.isEmpty(activity.passwordInput.getText())) {
                            StringUtils.MD5(activity.passwordInput.getText());
                        }
                    }
                    MobclickAgent.onEvent(activity.activity, UiIdentifiers.Doc_Forget_Pass_Done);
                    bundle.putString("phone", activity.phoneInput.getText());
                    ActivityRouter.getInstance(activity.activity).showActivity(18201, bundle);
                    AppManager.getAppManager().finishActivity(UserCheckCodeActivity.class);
                }
            } else {
                // A reply without "m" gives an empty toast, because optString returns an empty
                // string.
                ToastUtils.ToastMessage(activity.activity, object.optString("m"));
            }
        }
    }
}
