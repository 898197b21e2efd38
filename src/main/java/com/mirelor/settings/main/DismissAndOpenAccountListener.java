/*
 * Closes the dialog, then asks ActivityLauncher to open a settings-module page for a result,
 * passing the values 1002 and 1001 and no extras.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.app.ActivityLauncher;

/**
 * 关闭Dialog，打开设置模块页面
 *
 */
class DismissAndOpenAccountListener implements View.OnClickListener {

    final SettingsTestInfrom owner;
    final Dialog dialog;

    DismissAndOpenAccountListener(SettingsTestInfrom owner, Dialog dialog) {
        this.owner  = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        ActivityLauncher.getInstance(owner).showActivityForResult("settings", owner,
                1002,
                1001, null);
    }
}
