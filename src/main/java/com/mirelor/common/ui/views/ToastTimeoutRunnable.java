package com.mirelor.common.ui.views;

/**
 * Hides the toast ToastUtils keeps once its time is up.
 */
class ToastTimeoutRunnable implements Runnable {

    @Override
    public void run() {
        if (ToastUtils.mToast != null) {
            ToastUtils.mToast.cancel();
        }
    }
}
