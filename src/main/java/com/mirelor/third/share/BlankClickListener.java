/*
 * Closes the given SharePopupWindow when its view is clicked; the popup attaches it to the blank
 * area around its panel.
 */
package com.mirelor.third.share;

import android.view.View;

class BlankClickListener implements View.OnClickListener {

    final SharePopupWindow popupWindow;

    BlankClickListener(SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // dismiss the share pop
        popupWindow.dismiss();
    }
}
