/*
 * Handler that ends the fragment's list refresh on a message whose what is 2, then passes every
 * message to the base handler.
 */
package com.mirelor.data.table;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final DataTableFragment fragment;

    RefreshHandler(DataTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 2) {
            fragment.listView.onRefreshComplete();
        }

        super.handleMessage(msg);
    }
}
