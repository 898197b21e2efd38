/*
 * Handles a tap on the non-empty-cart image icon by loading the URL held by its
 * TitleUpdateRunnable in the owning activity.
 */
package com.mirelor.insulink;

import android.view.View;

class CartNotEmptyClickListener implements View.OnClickListener {
    final TitleUpdateRunnable updater;

    CartNotEmptyClickListener(TitleUpdateRunnable updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        updater.owner.activity.loadUrl(updater.url);
    }
}
