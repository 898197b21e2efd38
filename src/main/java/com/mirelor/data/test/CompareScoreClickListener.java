/*
 * Click handler that opens id 12004 through ActivityLauncher with ShopUrls.SCORE under the "url"
 * key. It uses the same gates as CompareOpenClickListener: no network gives a toast and a
 * temporary user gets the login dialog. Unlike that listener, it logs no analytics event.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.shop.net.ShopUrls;

class CompareScoreClickListener implements View.OnClickListener {
    final TestCompareActivity activity;

    CompareScoreClickListener(TestCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 检查网络连接情况
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showToast(activity, R.string.network_not_connected_tips, ToastUtils.DNUSHORT);
            return;
        }

        //　如果是游客，则提示登录。
        AppContext appContext = (AppContext) activity.getApplicationContext();
        if (appContext.getActiveUser().isTemp()) {
            NetworkUtils.showLoginDialog(activity, activity.getResources().getString(R.string.user_xing_free_context));
            return;
        }

        // The target id matches CompareOpenClickListener, so this url extra is the only difference
        // between the two launches.
        Bundle intent = new Bundle();
        intent.putString("url", ShopUrls.SCORE);
        ActivityLauncher.getInstance(activity).showActivity(12004, intent);
    }
}
