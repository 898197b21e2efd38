/*
 * Handler that closes the settings screen's loading dialog when it receives the upload-start
 * message. Other messages go only to the base handler.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

class SettingDismissHandler extends Handler {
    private final UserInfoSetting setting;

    SettingDismissHandler(UserInfoSetting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case UserInfoSetting.UPLOAD_HEADPHOTO_START:
                setting.loadingDialog.dismiss();
                break;
        }
        super.handleMessage(msg);
    }
}
