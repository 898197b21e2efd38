/*
 * Close button of the age screen: it reports analytics event "c199" through MobclickAgent, then
 * finishes the activity.
 */
package com.mirelor.user.main;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 选择年龄 关闭按钮
 *
 */
class SelectAgeClickListener implements View.OnClickListener {
    final UserSelectAge activity;

    SelectAgeClickListener(UserSelectAge activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(),"c199");
        activity.finish();
    }
}
