/*
 * Closes the activity held by the given bridge when run, so a finish can be handed over as a
 * Runnable.
 */
package com.mirelor.insulink;

/**
 * Activity退出
 */
class FinishTask implements Runnable {
    final InsulinkActivity.JsBridge owner;

    FinishTask(InsulinkActivity.JsBridge j) {
        owner = j;
    }

    @Override
    public void run() {
        owner.activity.finish();
    }
}
