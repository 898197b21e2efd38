/*
 * Click listener for the gesture fragment's dialogs that just closes the given dialog; both
 * references are fixed at construction.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;

class GestureDismissClickListener implements View.OnClickListener{
    /**
     * 要关联的核心fragment
     */
    final GestureFragment fragment;

    /**
     * 要关闭的对话框
     */
    final Dialog dialog;

    /**
     * 关闭对话框点击事件监听
     * @param fragment  要关联的核心fragment
     * @param dialog 要关闭的对话框
     */
    GestureDismissClickListener(GestureFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
