package com.mirelor.data.views;

import android.os.Handler;
import android.os.Message;

/**
 * Snaps the list to its nearest row once the finger has lifted, unless a scroll is still running
 * (its end snaps the list itself).
 */
class ScrollFocusHandler extends Handler {
    final DataMultipleChoiceListView listView;

    ScrollFocusHandler(DataMultipleChoiceListView listView) {
        this.listView = listView;
    }

    @Override
    public void handleMessage(Message msg) {
        // 0x3E8 is DataMultipleChoiceListView.MSG_SCROLL_TO_FOCUS.
        if (msg.what == 0x3E8 && !listView.userScrolling && listView.getChildCount() > 0) {
            listView.snapToNearestItem();
        }
    }
}
