/*
 * Long-click handler for IconWithTextbg that takes no action and returns false, so the long press
 * is not consumed.
 */
package com.mirelor.common.ui.views;

import android.view.View;

class IconWithTextbgLongClickListener implements View.OnLongClickListener {

    final IconWithTextbg iconWithTextbg;
    IconWithTextbgLongClickListener(IconWithTextbg iconWithTextbg) {
        this.iconWithTextbg = iconWithTextbg;
    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
