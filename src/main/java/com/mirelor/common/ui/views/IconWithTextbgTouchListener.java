/*
 * On every touch, moves focus to IconWithTextbg's left icon layout, then returns false so the
 * touched view still handles the event normally.
 */
package com.mirelor.common.ui.views;

import android.view.MotionEvent;
import android.view.View;

class IconWithTextbgTouchListener implements View.OnTouchListener {

    final IconWithTextbg iconWithTextbg;

    IconWithTextbgTouchListener(IconWithTextbg iconWithTextbg) {

        this.iconWithTextbg = iconWithTextbg;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Focusability is enabled first, because requestFocus fails on a view that is not
        // focusable.
        iconWithTextbg.leftIconLayout.setFocusable(true);
        iconWithTextbg.leftIconLayout.setFocusableInTouchMode(true);
        iconWithTextbg.leftIconLayout.requestFocus();
        return false;

    }
}
