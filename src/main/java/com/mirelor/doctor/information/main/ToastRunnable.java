/*
 * Wraps a toast, shown with the JavaScript bridge's context, in a Runnable, so the toast can be
 * posted to a thread or handler rather than shown at once.
 */
package com.mirelor.doctor.information.main;

import com.mirelor.common.utils.ToastUtils;

class ToastRunnable implements Runnable {
    final WebBaseActivity.JsBridge holder;
    final String message;
    ToastRunnable(WebBaseActivity.JsBridge holder, String message){
        this.holder = holder;
        this.message = message;
    }
    @Override
     public void run() {
        ToastUtils.ToastMessage(holder.context, message);
    }
}
