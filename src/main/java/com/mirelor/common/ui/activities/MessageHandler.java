/*
 * Carries out four UI commands for a BaseBaseActivity, chosen by msg.what: 0 shows the soft
 * keyboard for an EditText in msg.obj, 1 hides it and clears that field's focus, 2 shows the
 * activity's shared loading dialog and 3 dismisses it. Other values are ignored.
 */
package com.mirelor.common.ui.activities;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;

class MessageHandler extends Handler {
    final BaseBaseActivity activity;

    MessageHandler(BaseBaseActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                // 显示软键盘
                if (msg.obj instanceof EditText) {
                    EditText view = (EditText) msg.obj;
                    // The field is made focusable and given focus before showSoftInput, which acts
                    // on the focused view.
                    view.setFocusable(true);
                    view.setFocusableInTouchMode(true);
                    view.requestFocus();
                    InputMethodManager inputManager = (InputMethodManager) view
                            .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(view, 0);
                }
                break;
            case 1:
                // 隐藏软键盘
                activity.hideSoftInput();
                if (msg.obj instanceof EditText) {
                    EditText view = (EditText) msg.obj;
                    view.clearFocus();
                }
                break;
            case 2:
                // 显示进度对话框
                String progressTips;
                // Default tip text, replaced when msg.obj carries a String.
                progressTips = activity.getString(R.string.search_running);
                if (msg.obj instanceof String) {
                    progressTips = (String) msg.obj;
                }
                // The dialog is fetched lazily and stored on the activity so case 3 dismisses the
                // same instance. The isShowing check keeps repeated messages from showing it
                // twice.
                if (activity.manager == null) {
                    activity.manager = LoadingDialog.getInstance();
                }
                if (!activity.manager.isShowing()) {
                    activity.manager.show(activity.context, progressTips);
                }
                break;
            case 3:
                // 隐藏进度对话框
                if (activity.manager != null) {
                    activity.manager.dismiss();
                }
                break;
            default:
                break;

        }

    }
}
