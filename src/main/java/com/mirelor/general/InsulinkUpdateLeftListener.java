/*
 * Handles the left button of a NetworkUtils dialog: it sets the static
 * BLETestService.OTA_NEW_VERSION flag and starts ConnectInsulinkActivity with "from" set to
 * "to_update_insulink".
 */
package com.mirelor.general;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.insulink.ConnectInsulinkActivity;
import com.mirelor.mybledemo.main.BLETestService;

/**
 * 功能描述：点击后进入胰岛素笔升级
 */
class InsulinkUpdateLeftListener implements NetworkUtils.LeftButtonListener {

    final RecordFragment fragment;

    InsulinkUpdateLeftListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftButtonClick(View v) {
        // The flag is static, so it stays true after this screen until something clears it, as
        // InsulinkUpdateRightListener does.
        BLETestService.OTA_NEW_VERSION = true;
        Intent intent = new Intent(fragment.getActivity(),ConnectInsulinkActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("from","to_update_insulink");
        intent.putExtras(bundle);
        fragment.startActivity(intent);
    }
}
