/*
 * Dialog button listener whose click handler is empty; it only keeps the activity reference it was
 * given.
 */
package com.mirelor.data.main;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final DataOperationActivity activity;

    NoOpClickListener(DataOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
