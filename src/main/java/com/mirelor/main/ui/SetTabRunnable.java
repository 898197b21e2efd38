package com.mirelor.main.ui;

class SetTabRunnable implements Runnable {
    final MainActivity activity;

    SetTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.tabHost.setCurrentTabByTag(activity.pendingTag);
        // Cleared after use so that the pending tab is applied only once.
        activity.pendingTag = null;
    }
}
