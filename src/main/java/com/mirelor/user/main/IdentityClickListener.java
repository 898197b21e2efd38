/*
 * Back button of the identity screen: it logs analytics event "c194" through MobclickAgent before
 * finishing the activity.
 */
package com.mirelor.user.main;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 *
 * 选择用户身份返回键
 */
class IdentityClickListener implements View.OnClickListener {
    final UserSelectIdentity activity;

    IdentityClickListener(UserSelectIdentity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(),"c194");
        activity.finish();
    }
}
