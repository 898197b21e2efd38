/*
 * Passes a dialog's cancel event on to the cancelListener stored in the owning LoadingDialog.
 */
package com.mirelor.common.ui.views;

import android.content.DialogInterface;

/**
 * 对话框取消事件转发类：
 *      对外部提供OnCancelListener事件，对话框取消时，将onCancel事件向下传递。
 */
class ShowCancelableCancelForwarder implements DialogInterface.OnCancelListener {

    /** LoadingDialog */
    final LoadingDialog owner;

    /**
     * 构造函数
     * @param loadingDialog LoadingDialog对象
     */
    ShowCancelableCancelForwarder(LoadingDialog loadingDialog) {
        owner = loadingDialog;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        /*
         * 将取消事件下传
         */
        if(owner.cancelListener != null){
            // The owner's field is looked up on each cancel rather than captured at construction,
            // and a cancel is ignored when no listener is set.
            owner.cancelListener.onCancel(dialogInterface);
        }
    }
}
