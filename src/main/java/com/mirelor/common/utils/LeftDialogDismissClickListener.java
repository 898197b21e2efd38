/*
 * Click listener that notifies an optional left-button listener with the clicked view and then
 * dismisses the dialog. Dismissal happens whether or not a listener was supplied.
 */
package com.mirelor.common.utils;

import android.app.Dialog;
import android.view.View;

final class LeftDialogDismissClickListener implements View.OnClickListener {

    final NetworkUtils.LeftButtonListener leftListener;
    final Dialog dialog;

    LeftDialogDismissClickListener(NetworkUtils.LeftButtonListener listener, Dialog dialog) {
        this.leftListener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (leftListener != null) {
            leftListener.onLeftButtonClick(view);
        }
        dialog.dismiss();
    }
}
