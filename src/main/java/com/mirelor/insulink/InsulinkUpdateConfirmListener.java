/*
 * Left-button handler of the update prompt. It sets the static BLETestService.OTA_NEW_VERSION flag
 * to true, then opens ConnectInsulinkActivity with from set to to_update_insulink.
 */
package com.mirelor.insulink;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirelor.mybledemo.main.BLETestService;

/**
 * 继续安装
 */
class InsulinkUpdateConfirmListener implements com.mirelor.common.utils.NetworkUtils.LeftButtonListener {
    final InsulinkDetailActivity activity;

    InsulinkUpdateConfirmListener(InsulinkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftButtonClick(View view) {
        // The flag is set before the next activity starts, so it is already true when that
        // activity is created.
        BLETestService.OTA_NEW_VERSION = true;
        Intent intent2 = new Intent(activity, ConnectInsulinkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from", "to_update_insulink");
        intent2.putExtras(bundle);
        activity.startActivity(intent2);
    }
}
