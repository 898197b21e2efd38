/*
 * Deferred task that selects the main activity's saved tab tag, then clears it so it applies once.
 */
package com.mirelor.main.ui;

class SetTabRunnable implements Runnable {
    final MainActivity activity;

    SetTabRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mTabHost.setCurrentTabByTag(activity.mCurrentTabTag);
        activity.mCurrentTabTag = null;
    }
}
