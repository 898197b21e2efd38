package com.mirelor.insulink;

import android.content.Intent;
import android.net.Uri;

/**
 * Opens a download url outside the app, in the system's browser.
 */
class LoadUrlRunnable implements Runnable {
    final InsulinkActivity activity;
    final String url;

    LoadUrlRunnable(InsulinkActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
