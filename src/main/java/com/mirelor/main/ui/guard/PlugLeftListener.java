/*
 * Click handler that finishes the PlugActivity it was created for, which closes the dialog.
 */
package com.mirelor.main.ui.guard;

import android.view.View;

class PlugLeftListener implements View.OnClickListener {
    final PlugActivity activity;

    PlugLeftListener(PlugActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
