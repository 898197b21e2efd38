/*
 * On Enter key-down, focuses calorieLayout, then posts message 1 carrying calorieEdit to the
 * activity's handler so the next focus change happens on a later pass of the message loop.
 */
package com.mirelor.data.main;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

class CustomStorageCalorieKeyListener implements View.OnKeyListener {

    final CustomStorageActivity activity;

    CustomStorageCalorieKeyListener(CustomStorageActivity activity) {

        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

            activity.calorieLayout.requestFocus();

            // 通过 handler 让下一个输入框获得焦点
            Handler handler = activity.getmHandler();
            handler.obtainMessage(1, activity.calorieEdit).sendToTarget();
            return true;
        }
        // Enter key-up and every other key fall through, so the view keeps its default handling
        // for them.
        return false;
    }
}
