/*
 * Shows the connect-equipment prompt when run, unless the stored not-connect preference is already
 * set by NotConnectClickListener.
 */
package com.mirelor.general;

import android.view.View;

/**
 * 检查退链接情况
 *
 */
class ConnectionCheckRunnable implements Runnable {
    final RecordFragment fragment;

    ConnectionCheckRunnable(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        //只提示一次
        if(!fragment.preferences.getNotconnect()){
            fragment.connectEquipmentLayout.setVisibility(View.VISIBLE);
        }
    }
}
