/*
 * Runnable that runs the activity's bind reminder check, but only while isShow reports the
 * activity as shown.
 */
package com.mirelor.main.ui;

class ShowStateTask implements Runnable {
    final MainActivity activity;

    ShowStateTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void run() {
        if(activity.isShow()){
            activity.checkBindReminder();
        }
    }
}
