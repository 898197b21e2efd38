package com.mirelor.common.ui.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;

/**
 * 等待对话框: a progress dialog with a message. A cancel reaches the listener set with
 * setOnCancelListener; showWithLimt lets the user cancel it once a time limit has passed.
 */
public class LoadingDialog {

    /** How long showWithLimt waits before the dialog may be cancelled. */
    private static final long LIMIT_MILLIS = 30 * 1000L;

    Dialog dialog;
    private TextView messageView;
    DialogInterface.OnCancelListener cancelListener;

    public static LoadingDialog getInstance() {
        return new LoadingDialog();
    }

    public void show(Context context, String message) {
        show(context, message, true);
        if (dialog != null) {
            dialog.setOnCancelListener(new ShowCancelForwarder(this));
        }
    }

    public void show(Context context, String message, boolean cancelable) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dismiss();
        dialog = new Dialog(context, R.style.ProgressDialog);
        dialog.setContentView(R.layout.common_progress_dialog_layout);
        messageView = (TextView) dialog.findViewById(R.id.progress_dialog_title);
        setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new ShowCancelableCancelForwarder(this));
        dialog.show();
    }

    /** As show, but after the time limit the dialog becomes cancelable (DialogDismissHandler). */
    public void showWithLimt(Context context, String message, boolean cancelable) {
        show(context, message, cancelable);
        if (dialog != null) {
            dialog.setOnCancelListener(new ShowWithLimitCancelForwarder(this));
            new DialogDismissHandler(this).sendEmptyMessageDelayed(0, LIMIT_MILLIS);
        }
    }

    public void setMessage(String message) {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        cancelListener = listener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window went with its finished screen
            }
        }
        dialog = null;
    }
}
