/*
 * After a network check, closes the guess dialog and opens screen 12004 with a "url" extra
 * pointing to the guess rules page. Without a network connection it only shows a toast.
 */
package com.mirelor.data.test;

import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppDebugMode;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.main.DataUrls;
import com.umeng.analytics.MobclickAgent;

class GuessRulesClickListener implements View.OnClickListener {
    final TestActivity activity;

    GuessRulesClickListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            if (activity.guessDialog != null && activity.guessDialog.isShowing()) {
                activity.guessDialog.dismiss();
            }
            // The analytics event is sent only when the page will actually open.
            MobclickAgent.onEvent(activity.getBaseContext(), "c221");
            String url = "";
            // Developer mode uses a fixed test address. Otherwise the address is built from the
            // rules base URL, the active user's serial number and an English language parameter,
            // so an active user must exist.
            if (AppDebugMode.isDevelopeMode()) {
                url = "http://guess-test.example/guess/rules?token=";
            } else {
                url = DataUrls.GUESS_RULES+activity.appContext.getActiveUser().getSn()+"&lang=english";
            }

            Bundle b = new Bundle();
            b.putString("url",url);
            ActivityLauncher.getInstance(activity).showActivity(12004,b);
        }else{
            ToastUtils.ToastMessage(activity.getBaseContext(),activity.getResources().getString(R.string.network_not_connected_tips));
        }
    }
}
