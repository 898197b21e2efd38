/*
 * Handles the save button of the health-info screen. It requires a network connection and an
 * active, non-temporary user, then collects the form and checks that it is complete. With no
 * registerPass it shows an updating dialog and submits the info. During registration it shows a
 * registering dialog, then either submits the info if login already succeeded or registers the
 * account first.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

/**
 * 保存点击.
 */

class SaveClickListener implements View.OnClickListener {
    private final UserHealthInfo activity;

    SaveClickListener(UserHealthInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This check runs first, so a press while offline touches no form data.
        if (!NetworkUtils.isNetworkConnected(activity.context)) {//网络状态判断
            ToastUtils.ToastMessage(activity.context, activity.getResources().getString(R.string.network_not_connected_tips));
            return;
        }

        User user = activity.appContext.getActiveUser();
        // A missing or temporary user cannot save, and the prompt reports a login on another
        // device.
        if (user == null || user.isTemp()) {//无活动用户或为临时用户时
            ToastUtils.ToastMessage(activity, activity.getString(R.string.conntect_state_prompt_other_device_login));
            return;
        }
        //收集填写内容
        activity.collectFormData();
        //验证用户信息是否录入完成
        if (activity.isInfoComplete()) {
            // An empty registerPass means an existing user is editing details rather than
            // registering.
            if (StringUtils.isEmpty(activity.registerPass)) {
                if (!activity.loadingDialog.isShowing() && !activity.isFinishing()) {
                    activity.loadingDialog.show(activity.context, activity.getString(R.string.updating));
                }
                //提交用户的基本信息
                activity.submitUserInfo();
                MobclickAgent.onEvent(activity, "c247");//友盟统计 －修改用户信息
            } else {//注册流程.
                if (!activity.loadingDialog.isShowing() && !activity.isFinishing()) {
                    activity.loadingDialog.show(activity.context,
                            activity.getString(R.string.registering), false);
                }
                // LoginResultCallback sets flagUnused after login, so a press after login has
                // succeeded only resubmits the info instead of registering again.
                if (activity.flagUnused) {
                    activity.submitUserInfo();
                } else {
                    // requestId is set once, in seconds, and reused by later presses. For example,
                    // 5,000 ms becomes 5.
                    if (activity.requestId == 0) {
                        activity.requestId = System.currentTimeMillis() / 1000;
                    }

                    //注册用户，添加用户信息
                    activity.registerAccount();
                }
            }
        } else {
            ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.user_info_not_complete));
        }
    }
}
