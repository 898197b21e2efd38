/*
 * Close button of the BMI screen: it sends analytics event "c203" through MobclickAgent, then
 * finishes the activity.
 */
package com.mirelor.user.main;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 *         显示BMI关闭按钮监听
 *
 */
class ShowBmiClickListener implements View.OnClickListener {
    final UserShowBMI activity;

    ShowBmiClickListener(UserShowBMI activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(),"c203");
        activity.finish();// 关闭
    }
}
