/*
 * Runs the second stage of the phone-code check, called by ResponseDispatcher. On success it opens
 * route 2234 for non-Chinese locales or 2240 otherwise, passing on the parent's registration
 * bundle; the success data itself is not read. An error shows its text in a dialog.
 */
package com.mirelor.user.main;

import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.TipsDialog;
import com.mirelor.user.navigation.ActivityRouter;

class PhoneCodeResultCallback implements ResponseDispatcher.ResponseCallback {
    final PhoneCodeCallback parent;

    PhoneCodeResultCallback(PhoneCodeCallback parent) {
        this.parent = parent;
    }

    @Override
    public void success(String data) {
        if (NetworkUtils.isNotChinese(parent.context)) {//海外

            ActivityRouter.getInstance(parent.context).showActivity(
                    2234, parent.bundle);
        } else {//中文手机注册
            ActivityRouter.getInstance(parent.context).showActivity(
                    2240, parent.bundle);
        }

    }

    @Override
    public void error(int statusCode, String error) {
        TipsDialog.showDialogTips(parent.context, error);
    }
}
