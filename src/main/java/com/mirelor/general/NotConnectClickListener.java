/*
 * On click, hides the connect-equipment prompt and stores the not-connect preference that
 * ConnectionCheckRunnable checks before it shows the prompt.
 */
package com.mirelor.general;

import android.view.View;

/**
 * 冒泡不在提醒
 *
 */
class NotConnectClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    NotConnectClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.connectEquipmentLayout.setVisibility(View.GONE);
        fragment.preferences.setNotconnect(true);
    }
}
