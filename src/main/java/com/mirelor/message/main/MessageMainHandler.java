package com.mirelor.message.main;

import android.os.Handler;

/**
 * The messages tab's handler, on the main thread, for its delayed work.
 */
class MessageMainHandler extends Handler {
    final MessageMainFragment fragment;

    MessageMainHandler(MessageMainFragment fragment) {
        this.fragment = fragment;
    }
}
