/*
 * Tab change listener for the collection screen. It checks the selected tab id against the
 * activity's first two tab titles, otherwise reads the third, and changes no state.
 */
package com.mirelor.user.main;

import android.widget.TabHost;

class MyCollectTabChangeListener implements TabHost.OnTabChangeListener {
    final MyCollectActivity activity;

    MyCollectTabChangeListener(MyCollectActivity myCollectActivity){
        activity = myCollectActivity;
    }
    @Override
    public void onTabChanged(String tabId) {
        if (tabId == activity.tabTitles[0]) {
        } else if (tabId == activity.tabTitles[1]) {
        } else {
            String lastTab = activity.tabTitles[2];
        }
    }
}
