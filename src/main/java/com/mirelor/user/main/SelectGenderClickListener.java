/*
 * Close button of the gender screen: it sends analytics event "c197" through MobclickAgent before
 * finishing the activity.
 */
package com.mirelor.user.main;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 *         选择性别 关闭事件
 *
 */
class SelectGenderClickListener implements View.OnClickListener {
    final UserSelectGender activity;

    SelectGenderClickListener(UserSelectGender activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(),"c197");
        activity.finish();
    }
}
