/*
 * Forwards cancellation of the share progress dialog to the manager's callback, which dismisses it
 * if still showing.
 */
package com.mirelor.third.share;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnCancelListener {
    final ShareManager manager;
    ShareCancelListener(ShareManager manager) {
        this.manager = manager;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        manager.shareCallback.onCancel();
    }
}
