/*
 * Closes the search activity on any message it receives, whatever its what code.
 */
package com.mirelor.message.main;

import android.os.Handler;
import android.os.Message;

class SearchFinishHandler extends Handler {
    final SearchActivity activity;

    SearchFinishHandler(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.finish();
    }
}
