/*
 * Close button on the identity-selection screen: it records an analytics event with a fixed id
 * through MobclickAgent, then finishes the activity.
 */
package com.mirelor.user.main;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

class SelectIdentityCloseListener implements View.OnClickListener {
    final ENUserSelectIdentity activity;

    SelectIdentityCloseListener(ENUserSelectIdentity identity){
        activity = identity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(), "c194");
        activity.finish();
    }
}
