/*
 * Reports a tab switch to Umeng analytics and then restyles the tabs. The tab id is matched
 * against the four DataFragment tags. The event id comes from fragment.tabInfo when it is set, or
 * otherwise from a fixed id per tab. An id that matches no tag sends no event, but updateTabStyle
 * still runs.
 */
package com.mirelor.data.main;

import android.widget.TabHost;

import com.mirelor.common.keys.EventIds;
import com.umeng.analytics.MobclickAgent;

/**
 * 切换Tab时进行事件统计
 */
class DataTabChangeListener implements TabHost.OnTabChangeListener{

    final DataFragment fragment;

    DataTabChangeListener(DataFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onTabChanged(String tabId) {
        // 仅当应用类型为 doctor 时使用固定的事件标识
        if ("exampleapp".equals("doctor")) {
            if (tabId.equals(DataFragment.DATA_TAG_LOG)) {
                MobclickAgent.onEvent(fragment.getActivity(), EventIds.LOG);
            } else if (tabId.equals(DataFragment.DATA_TAG_TABLE)) {
                MobclickAgent.onEvent(fragment.getActivity(), EventIds.TABLE_table);
            } else if (tabId.equals(DataFragment.DATA_TAG_TREND)) {
                MobclickAgent.onEvent(fragment.getActivity(), EventIds.CURVE);
            } else if (tabId.equals(DataFragment.DATA_TAG_STATISTIC)) {
                MobclickAgent.onEvent(fragment.getActivity(), EventIds.STATISTIC);
            }
        } else {
            // tabInfo is read by position: index 0 for log, 1 for table, 2 for trend and 3 for
            // statistic. It needs at least four entries, or a switch to the statistic tab throws
            // ArrayIndexOutOfBoundsException.
            if(fragment.tabInfo != null) {
                if (tabId.equals(DataFragment.DATA_TAG_LOG)) {
                    MobclickAgent.onEvent(fragment.getActivity(), fragment.tabInfo[0]);
                } else if (tabId.equals(DataFragment.DATA_TAG_TABLE)) {
                    MobclickAgent.onEvent(fragment.getActivity(), fragment.tabInfo[1]);
                } else if (tabId.equals(DataFragment.DATA_TAG_TREND)) {
                    MobclickAgent.onEvent(fragment.getActivity(), fragment.tabInfo[2]);
                } else if (tabId.equals(DataFragment.DATA_TAG_STATISTIC)) {
                    MobclickAgent.onEvent(fragment.getActivity(), fragment.tabInfo[3]);
                }
            } else {
                // Without tabInfo, each tab sends its own fixed event id.
                if (tabId.equals(DataFragment.DATA_TAG_LOG)) {
                    MobclickAgent.onEvent(fragment.getActivity(), "c63");
                } else if (tabId.equals(DataFragment.DATA_TAG_TABLE)) {
                    MobclickAgent.onEvent(fragment.getActivity(), "c65");
                } else if (tabId.equals(DataFragment.DATA_TAG_TREND)) {
                    MobclickAgent.onEvent(fragment.getActivity(), "c67");
                } else if (tabId.equals(DataFragment.DATA_TAG_STATISTIC)) {
                    MobclickAgent.onEvent(fragment.getActivity(), "c69");
                }
            }
        }

        // Runs on every tab change, whichever branch sent the event.
        fragment.updateTabStyle(fragment.tabHost);
    }
}
