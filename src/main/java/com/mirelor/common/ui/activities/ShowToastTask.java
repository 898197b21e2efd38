/*
 * Main-thread task posted by the bridge's showMessage; it shows the page-supplied message as a
 * toast through the bridge's context.
 */
package com.mirelor.common.ui.activities;

import com.mirelor.common.utils.ToastUtils;

class ShowToastTask implements Runnable {
    final GeneralWebViewActivity.JsInterface jsInterface;
    final String message;

    ShowToastTask(GeneralWebViewActivity.JsInterface jsInterface, String message) {
        this.jsInterface = jsInterface;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.ToastMessage(jsInterface.context, message);
    }
}
