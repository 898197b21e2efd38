/*
 * Handles a tap on the right-side text button, whose label is the type string, by loading the
 * runnable's URL.
 */
package com.mirelor.insulink;

import android.view.View;

class RightTextClickListener implements View.OnClickListener {
    final TitleUpdateRunnable updater;

    RightTextClickListener(TitleUpdateRunnable updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        updater.owner.activity.loadUrl(updater.url);
    }
}
