/*
 * Logs a Umeng analytics event when the message screen's tab changes: the first tag in TAGS
 * records MESSAGE, the second records FRIENDS, and any other tag records nothing.
 */
package com.mirelor.message.main;

import android.widget.TabHost;

import com.mirelor.common.keys.EventIds;
import com.umeng.analytics.MobclickAgent;

/**
 * Tab切换监听器
 */
class MainTabChangeListener implements TabHost.OnTabChangeListener {
    final MessageMainFragment fragment;

    MainTabChangeListener(MessageMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabChanged(String value) {
        if (value == MessageMainFragment.TAGS[0]) {
            MobclickAgent.onEvent(fragment.getActivity(), EventIds.MESSAGE);
        } else if (value == MessageMainFragment.TAGS[1]) {
            MobclickAgent.onEvent(fragment.getActivity(), EventIds.FRIENDS);
        }
    }
}
