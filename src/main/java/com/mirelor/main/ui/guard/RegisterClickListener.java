/*
 * Click handler for the guide's register button. It logs an analytics event, opens one of two
 * user-target codes depending on NetworkUtils.isNotChinese, then marks the guide as shown.
 */
package com.mirelor.main.ui.guard;

import android.app.Activity;
import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

class RegisterClickListener implements View.OnClickListener {
    final GuardFragment fragment;
    final Activity activity;

    RegisterClickListener(GuardFragment guardFragment, Activity activity) {
        fragment = guardFragment;
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "c186");
        // A true result selects code 2244, otherwise 2202; neither branch finishes the host
        // activity.
        if(NetworkUtils.isNotChinese(fragment.getActivity()) ){// 海外版本使用不同注册路径
            ActivityLauncher.getInstance(activity).showActivity(
                    "user", 2244);
        }else {
            ActivityLauncher.getInstance(activity).showActivity(
                    "user",
                    2202
            );
        }
        fragment.markGuardShown(activity);
    }
}
