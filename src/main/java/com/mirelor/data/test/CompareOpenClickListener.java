/*
 * Click handler on the compare screen that lets only non-temporary users through. With no network
 * it shows a toast, and for a temporary user it shows the login dialog. Otherwise it logs an
 * analytics event and asks ActivityLauncher for id 12004 with no extras.
 */
package com.mirelor.data.test;

import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

class CompareOpenClickListener implements View.OnClickListener {
    final TestCompareActivity activity;

    CompareOpenClickListener(TestCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 检查网络连接情况
        if (!NetworkUtils.isNetworkConnected(activity)) {
            // The network is checked before the user, so an offline temporary user sees this toast
            // rather than the login dialog.
            ToastUtils.showToast(activity, R.string.network_not_connected_tips, ToastUtils.DNUSHORT);
            return;
        }

        // The cast to AppContext is how the handler reaches the active user, and it succeeds only
        // if the application object is an AppContext.
        AppContext appContext = (AppContext) activity.getApplicationContext();
        // 如果是临时用户，则提示登录。
        if (appContext.getActiveUser().isTemp()) {
            NetworkUtils.showLoginDialog(activity, activity.getResources().getString(R.string.user_xing_free_context));
            return;
        }

        MobclickAgent.onEvent(activity.getBaseContext(), "c3121");
        ActivityLauncher.getInstance(activity).showActivity(12004);
    }
}
