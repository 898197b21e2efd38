package com.mirelor.insulink;

/**
 * Dials the number a web page asked for, on the activity's thread.
 */
class CallPhoneRunnable implements Runnable {
    final InsulinkActivity.JsBridge owner;
    final String phoneNum;

    CallPhoneRunnable(InsulinkActivity.JsBridge owner, String phoneNum) {
        this.owner = owner;
        this.phoneNum = phoneNum;
    }

    @Override
    public void run() {
        owner.activity.callPhone(phoneNum);
    }
}
