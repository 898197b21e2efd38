/*
 * Result callback that closes the loading dialog if it is still visible. It then joins the values
 * that the result map holds for the given keys and puts the joined text on the system clipboard.
 */
package com.mirelor.settings.main;

import android.content.Context;
import android.text.ClipboardManager;

import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.ResultCallback;

import java.util.ArrayList;
import java.util.Map;

/**
 * 复制到剪切板回调
 *
 */
class ClipboardCopyResultCallback implements ResultCallback {

    final AppConfigurationActivity activity;
    final LoadingDialog dialog;
    final ArrayList keys;

    ClipboardCopyResultCallback(AppConfigurationActivity activity, LoadingDialog dialog,
                                        ArrayList keys) {
        this.activity = activity;
        this.dialog   = dialog;
        this.keys     = keys;
    }

    @Override
    public void onResult(Map<String, String> result) {
        // The dialog may be null or already closed, and both cases are tolerated.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        android.text.ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keys.size(); i++) {
            String r = result.get(keys.get(i));
            if (r.startsWith("http://")) {
                builder.append(r);
            }
        }
        // This replaces the clipboard contents, with an empty string when no value matched.
        cmb.setText(builder.toString());
    }
}
