/*
 * Handler that closes ChangeBoundPhone's loading dialog when a message with what equal to 100
 * arrives. Every message is still passed on to the base handleMessage.
 */
package com.mirelor.user.main;

import android.os.Handler;
import android.os.Message;

class DismissDialogHandler extends Handler{
    final ChangeBoundPhone phone;

    DismissDialogHandler(ChangeBoundPhone changeBoundPhone) {
        phone = changeBoundPhone;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 100){
            phone.loadingDialog.dismiss();
        }
        super.handleMessage(msg);
    }
}
