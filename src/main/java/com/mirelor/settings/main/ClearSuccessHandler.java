/*
 * Handler that shows the localized "cache cleared" toast on the activity when a message with what
 * equal to 1 arrives; messages with any other code are ignored.
 */
package com.mirelor.settings.main;

import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

/**
 * 清理缓存成功回调
 *
 */
class ClearSuccessHandler extends Handler {

    final SettingsMainActivity activity;

    ClearSuccessHandler(SettingsMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            String mSuccess = activity.getResources().getString(R.string.settings_clear_success);
            ToastUtils.ToastMessage(activity, mSuccess);
        }
    }
}
