/*
 * Updates the activity's source when one of the first two tabs is chosen, using the tag at the
 * same index; other tab ids leave the source unchanged.
 */
package com.mirelor.study.act;

class TabChangeListener implements android.widget.TabHost.OnTabChangeListener {
    final com.mirelor.study.act.TabHostActivity activity;

    TabChangeListener(com.mirelor.study.act.TabHostActivity thisArg) {
        super();
        activity = thisArg;
    }

    @Override
    public void onTabChanged(String tabId) {

        // == compares String references, so the id must be the same String object as the stored
        // title, not merely equal text.
        if(tabId == activity.tabTitles.get(0) || tabId == activity.tabTitles.get(1)){
            int position;

            position = tabId == activity.tabTitles.get(0) ? 0 : 1;
            activity.source = activity.tabTags.get(position);
        }
    }
}
