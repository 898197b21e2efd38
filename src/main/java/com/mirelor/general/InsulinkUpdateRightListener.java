/*
 * Right-button handler for a NetworkUtils dialog that only clears the static
 * BLETestService.OTA_NEW_VERSION flag, which InsulinkUpdateLeftListener sets.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.mybledemo.main.BLETestService;

class InsulinkUpdateRightListener  implements NetworkUtils.RightButtonListener {

    final RecordFragment fragment;

    InsulinkUpdateRightListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 点击取消按钮的作用
     */
    @Override
    public void onRightButtonClick(View v) {
        BLETestService.OTA_NEW_VERSION = false;
    }
}
