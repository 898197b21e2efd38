/*
 * Logs an analytics event when the message main fragment switches to one of its first two tabs.
 */
package com.mirelor.doctor.message.main;

import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.mirelor.common.keys.UiIdentifiers;
import com.umeng.analytics.MobclickAgent;

/**
 * 标签切换监听器，切换标签时记录统计事件。
 */
class MessageTabChangeListener implements TabHost.OnTabChangeListener {

    final DoctorMessageMainFragment fragment;

    MessageTabChangeListener(DoctorMessageMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabChanged(String id) {
        // equals is called on the given id, so it must not be null; any tab other than the first
        // two logs nothing.
        if (id.equals(DoctorMessageMainFragment.TAGS[0])) {
            MobclickAgent.onEvent(fragment.getActivity(),UiIdentifiers.Message);
        }else if (id.equals(DoctorMessageMainFragment.TAGS[1])) {
            MobclickAgent.onEvent(fragment.getActivity(),UiIdentifiers.Patient_Consultation);
        }
    }
}
