/*
 * Handles the server reply to the bind-mobile request sent from AccountSecurityInputCodeActivity.
 * The loading dialog is dismissed first on every outcome. A status "s" of -200 marks the number as
 * verified in the local SafeInfo, opens the next page through ActivityRouter and closes both
 * binding pages. Any other status shows the server's "m" text.
 */
package com.mirelor.user.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.navigation.ActivityRouter;

import org.json.JSONObject;

/**
 *
 *
 * 修改绑定的手机号码回调
 */
class AccountSecurityMobileChangeCallback implements JsonResponseListener<JSONObject> {
    final AccountSecurityInputCodeActivity activity;

    AccountSecurityMobileChangeCallback(AccountSecurityInputCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        activity.dismissLoading();
        ToastUtils.ToastMessage(activity, msg);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        activity.dismissLoading();
        // A null body closes only the dialog; no toast is shown.
        if (jsonObject != null) {
            int state = jsonObject.optInt("s");//状态值
            if (state == -200) {
                ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.user_mobile_bound_success));
                UserDbManager userDbManager = UserDbManager.getInstance(activity);
                /* 根据当前用户的SN在数据库中获取用户安全信息 */
                SafeInfo safeInfo = userDbManager.getSafeInfoBySn(activity.activeUser.getSn());
                // If no SafeInfo row exists for this user, the local update is skipped, but the
                // page flow still continues.
                if (safeInfo != null) {
                    safeInfo.setMobile_checked(true);
                    safeInfo.setMobile_number(activity.phoneNumber);
                    userDbManager.updateSafeInfo(safeInfo);
                }
                Bundle bundle = new Bundle();
                ActivityRouter.getInstance(activity).showActivity(2242,bundle);
                // AccountSecurityActivity is closed through AppManager before this page finishes,
                // so back navigation does not return to the number entry page.
                AppManager.getAppManager().finishActivity(AccountSecurityActivity.class);
                activity.finish();

            } else {//提示服务器返回信息
                String mess = jsonObject.optString("m");//提示语
                ToastUtils.ToastMessage(activity, mess);
            }
        }
    }

}
