/*
 * Opens the detail view for the pen at the given position. It passes the pen's uuid and an
 * isfinish flag of true to the launcher under code 25009, then closes the dialog.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

/**
 * 打开所选注射笔的详情
 */
class InsulinkOpenListener implements View.OnClickListener {
    final ConnectInsulinkListActivity activity;
    final int position;
    final Dialog dialog;

    InsulinkOpenListener(ConnectInsulinkListActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isfinish", true);
        // position indexes activity.insulinks, so that list must still hold the entry when the
        // click arrives.
        bundle.putString("uuid", activity.insulinks.get(position).getUuid());
        ActivityLauncher.getInstance(activity.context).showActivity(25009, bundle);
        dialog.dismiss();
    }
}
