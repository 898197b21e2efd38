/*
 * Clears the activity's pending xingCode, so later page-load completions stop passing it to the
 * page.
 */
package com.mirelor.insulink;

class WebProgressResetRunnable implements Runnable {
    final InsulinkWebChromeClient client;

    WebProgressResetRunnable(InsulinkWebChromeClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        client.activity.xingCode = null;
    }
}
