/*
 * Gives a pressed-state fade to a touched view and forwards the release as a click on the
 * activity's guess layout.
 */
package com.mirelor.data.test;

import android.view.MotionEvent;
import android.view.View;

class ButtonTouchListener implements View.OnTouchListener {
    final TestActivity activity;

    ButtonTouchListener(TestActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every event returns true, so this listener consumes the whole gesture and the touched
        // view never runs its own click handling; only ACTION_UP triggers the forwarded click.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(0.8f);
                break;
            case MotionEvent.ACTION_UP:
                v.setAlpha(1f);
                activity.guessLayout.performClick();
                break;
            default:
                break;
        }
        return true;
    }
}
