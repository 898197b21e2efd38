/*
 * Relays a dialog's cancel event to the cancelListener held by its LoadingDialog owner.
 */
package com.mirelor.common.ui.views;

import android.content.DialogInterface;

/**
 * 对话框取消事件转发类：
 *      对外部提供OnCancelListener事件，对话框取消时，将onCancel事件向下传递。
 */
class ShowCancelForwarder implements DialogInterface.OnCancelListener {

    /** LoadingDialog */
    final LoadingDialog owner;

    /**
     * 构造函数
     * @param loadingDialog LoadingDialog对象
     */
    ShowCancelForwarder(LoadingDialog loadingDialog) {
        owner = loadingDialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        /*
         * 将取消事件下传
         */
        if(owner.cancelListener != null) {
            // The listener is read at cancel time, so one set after this forwarder was registered
            // is still called. A null listener makes the cancel a no-op here.
            owner.cancelListener.onCancel(dialogInterface);
        }
    }
}
