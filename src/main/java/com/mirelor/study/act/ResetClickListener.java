/*
 * Handles a tap on the done icon by returning the tab screen to search mode. It redraws the title
 * bar's right icon and tells a registered child listener to switch back.
 */
package com.mirelor.study.act;

import android.view.View;

/**
 * 恢复搜索状态
 */
class ResetClickListener implements View.OnClickListener {
    final TabHostActivity activity;

    ResetClickListener(TabHostActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View view) {
        activity.searchMode = true;
        activity.updateRightIcon();
        if (activity.changeListener != null) {
            activity.changeListener.change(false);
        }
    }
}
