/*
 * Checks connectivity first. When offline it only shows a toast, so no analytics event is logged
 * and no time is stored. When online it logs the event, stamps the time for the active user and
 * then opens the module.
 */
package com.mirelor.data.facade;

import android.content.Context;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

/**
 * Opens the ask-doctor module. The click time (seconds) is stored for the active user, which
 * hides the red point until a newer reply comes.
 */
class AskDoctorClickListener implements View.OnClickListener {
    final DataFacadeView facadeView;
    final Context context;

    AskDoctorClickListener(DataFacadeView facadeView, Context context) {
        this.facadeView = facadeView;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        if (!NetworkUtils.isNetworkConnected(context)) {
            ToastUtils.ToastMessage(context, context.getString(R.string.network_not_connected));
            return;
        }
        MobclickAgent.onEvent(context, "c18");
        User activeUser = facadeView.appContext.getActiveUser();
        // Without an active user, no time is stored and the red point keeps its state, but the
        // module still opens.
        if (activeUser != null) {
            // Integer division truncates the milliseconds: 12999 ms is stored as 12.
            AppSettings.getInstance(context).setClickAskDoctorTime(activeUser.getSn(), System.currentTimeMillis() / 1000L);
            facadeView.askDoctorRedPoint.setVisibility(View.GONE);
        }
        ActivityLauncher.getInstance(context).showActivity("askdoctor", 10000);
    }
}
