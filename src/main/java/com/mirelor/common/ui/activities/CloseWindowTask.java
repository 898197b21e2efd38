/*
 * Finishes the bridge's owning screen when run; posted by closeWindow, it casts the bridge
 * context, which must be a GeneralWebViewActivity.
 */
package com.mirelor.common.ui.activities;

class CloseWindowTask implements Runnable {
    final GeneralWebViewActivity.JsInterface jsInterface;

    CloseWindowTask(GeneralWebViewActivity.JsInterface jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public void run() {
        ((GeneralWebViewActivity) jsInterface.context).finish();
    }
}
