/*
 * Sends a MobclickAgent event when the main tab host switches tab: tags "general", "data" and
 * "user" map to events c1, c2 and c4; other tags send nothing.
 */
package com.mirelor.main.ui;

import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;

class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MainActivity activity;

    MainTabChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String name) {
        // 非医生版才统计标签切换事件
        if(!"mirelor".equals("doctor")) {
            // The outer check compares two fixed, different strings, so it always passes and these
            // events go out on every tab change.
            if (name.equals("general")) {
                MobclickAgent.onEvent(activity, "c1");
            } else if (name.equals("data")) {
                MobclickAgent.onEvent(activity, "c2");
            } else if (name.equals("user")) {
                MobclickAgent.onEvent(activity, "c4");
            }
        }
    }
}
