/*
 * Handler owned by GestureFragment. A message with what 1 closes the loading dialog if it is
 * showing, and also starts the fragment's countdown when arg1 is 2. Other arg1 values only close
 * the dialog, and other what values go straight to the base Handler.
 */
package com.mirelor.doctor.account.main;

import android.os.Handler;
import android.os.Message;

class GestureHandler extends Handler {

    /**
     * 要关联的核心fragment
     */
    final GestureFragment fragment;

    /**
     *  设置手势密码手机号码界面各种状态的值
     * @param fragment 要关联的核心fragment
     */
    GestureHandler(GestureFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {

        if (msg.what == 1) {
            if (fragment.loadingDialog.isShowing()){
                fragment.loadingDialog.dismiss();
            }
            switch (msg.arg1) {
                case 2:
                    fragment.startCountdown();
                    break;
            }
        }
        super.handleMessage(msg);
    }
}
