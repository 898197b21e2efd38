/*
 * Back button of the height and weight screen: it records analytics event "c201" through
 * MobclickAgent, then closes the screen.
 */
package com.mirelor.user.main;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

/**
 * 选择身高和体重，返回键
 *
 */
class HeightWeightClickListener  implements View.OnClickListener {
    final UserSelectHeightWeight activity;

    HeightWeightClickListener(UserSelectHeightWeight activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity.getBaseContext(),"c201");
        activity.finish();
    }
}
