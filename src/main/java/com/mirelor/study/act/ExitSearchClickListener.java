/*
 * Leaves search mode in the tab host activity. It clears the flag, refreshes the right-hand icon
 * to match, and then passes true to the change listener if one is set.
 */
package com.mirelor.study.act;

import android.view.View;

class ExitSearchClickListener implements android.view.View.OnClickListener {
    final com.mirelor.study.act.TabHostActivity activity;

    ExitSearchClickListener(com.mirelor.study.act.TabHostActivity thisArg) {
        super();
        activity = thisArg;
    }

    @Override
    public void onClick(View view) {
        activity.searchMode = false;
        activity.updateRightIcon();
        if(activity.changeListener != null)
            activity.changeListener.change(true);
    }
}
