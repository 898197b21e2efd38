/*
 * Worker-thread step that posts ReplyClearPostTask to the reply box's UI queue after 10 ms.
 */
package com.mirelor.askdoctor.main;

class ReplyPrefixClearTask implements Runnable {

    final ReplyTextWatcher activity;

    ReplyPrefixClearTask(ReplyTextWatcher context) {
        activity = context;
    }

    @Override
    public void run() {
        activity.activity.replyEdit.postDelayed(new ReplyClearPostTask(this), 10);
    }
}
