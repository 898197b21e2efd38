/*
 * Result-screen counterpart of CompareOpenClickListener. Offline gives a toast, a missing or
 * temporary user gets the login dialog, and anyone else triggers an analytics event and
 * ActivityLauncher id 12004. It reads the user through activity.appContext instead of casting the
 * application context.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

class ResultLoginClickListener implements View.OnClickListener {
    final TestResultActivity activity;
    ResultLoginClickListener(TestResultActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        // 检查网络连接情况
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity, R.string.network_not_connected_tips, ToastUtils.DNUSHORT);
            return;
        }

        // 如果是临时用户，则提示登录。
        if (activity.appContext.getActiveUser() == null || activity.appContext.getActiveUser().isTemp()) {
            NetworkUtils.showLoginDialog(activity, activity.getResources().getString(R.string.user_xing_free_context));
            return;
        }

        MobclickAgent.onEvent(activity.getBaseContext(), "c3121");

        ActivityLauncher.getInstance(activity).showActivity(12004);
    }
}
