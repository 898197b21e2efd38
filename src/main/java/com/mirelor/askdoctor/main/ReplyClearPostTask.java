/*
 * Runs on the UI thread to empty the reply box and hide the keyboard.
 */
package com.mirelor.askdoctor.main;

class ReplyClearPostTask implements Runnable {
    final ReplyPrefixClearTask activity;

    ReplyClearPostTask(ReplyPrefixClearTask context) {
        activity = context;
    }

    @Override
    public void run() {
        activity.activity.activity.replyEdit.setText("");
        activity.activity.activity.hideSoftInput();
    }
}
