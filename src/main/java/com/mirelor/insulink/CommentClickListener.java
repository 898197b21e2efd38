/*
 * Handles a tap on the comment icon that the detail type shows by loading the runnable's URL.
 */
package com.mirelor.insulink;

import android.view.View;

class CommentClickListener implements View.OnClickListener {
    final TitleUpdateRunnable updater;

    CommentClickListener(TitleUpdateRunnable updater) {
        this.updater = updater;
    }

    @Override
    public void onClick(View v) {
        updater.owner.activity.loadUrl(updater.url);
    }
}
