/*
 * On message 1 it dismisses the signature screen's progressDialog, which SignatureClickListener
 * sets before submitting. Other codes go straight to the base Handler.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

/**
 * 签名修改，关闭进度对话框
 *
 */
class SignatureDismissHandler extends Handler {
    final UserSignature activity;

    SignatureDismissHandler(UserSignature activity){
        this.activity = activity;
    }

    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 1:
                activity.progressDialog.dismiss();
                break;
        }
        super.handleMessage(msg);
    }
}
