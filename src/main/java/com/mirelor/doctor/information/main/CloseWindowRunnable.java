package com.mirelor.doctor.information.main;

/**
 * Closes the page's screen when the page asks to.
 */
class CloseWindowRunnable implements Runnable {
    final WebBaseActivity.JsBridge holder;

    CloseWindowRunnable(WebBaseActivity.JsBridge holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        ((WebBaseActivity) holder.context).finish();
    }
}
