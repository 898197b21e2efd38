/*
 * Click handler placed on a popup's content view, so tapping the content dismisses that
 * ShowPopupWindow's window.
 */
package com.mirelor.general;

import android.view.View;

class PopupDismissClickListener implements View.OnClickListener {
    final ShowPopupWindow popup;

    PopupDismissClickListener(ShowPopupWindow showPopupWindow) {
        popup = showPopupWindow;
    }

    @Override
    public void onClick(View view) {
        popup.popupWindow.dismiss();

    }
}
