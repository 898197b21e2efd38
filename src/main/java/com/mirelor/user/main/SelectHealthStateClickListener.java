/*
 * Close button of the health-state screen: it logs analytics event "c205" through MobclickAgent
 * and then finishes the activity.
 */
package com.mirelor.user.main;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 选择身体状态 关闭
 *
 */
class SelectHealthStateClickListener implements View.OnClickListener {
    final UserSelectHealthState activity;


    SelectHealthStateClickListener(UserSelectHealthState activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(),"c205");
        activity.finish();
    }
}
