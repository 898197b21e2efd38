/*
 * Right-button handler of the update prompt; its only action is to set the static
 * BLETestService.OTA_NEW_VERSION flag to false.
 */
package com.mirelor.insulink;

import android.view.View;

import com.mirelor.mybledemo.main.BLETestService;

/**
 *  取消安装
 */
class InsulinkUpdateCancelListener implements com.mirelor.common.utils.NetworkUtils.RightButtonListener {
    final InsulinkDetailActivity activity;

    InsulinkUpdateCancelListener(InsulinkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClick(View view) {
        BLETestService.OTA_NEW_VERSION = false;
    }
}
