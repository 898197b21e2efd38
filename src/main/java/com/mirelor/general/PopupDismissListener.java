/*
 * Dismiss listener installed by every ShowPopupWindow. It forwards each close to the popup's
 * DismissCallback and does nothing when none is set.
 */
package com.mirelor.general;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ShowPopupWindow popup;

    PopupDismissListener(ShowPopupWindow showPopupWindow) {
        popup = showPopupWindow;
    }

    @Override
    public void onDismiss() {
        if (popup.dismissListener != null) {
            popup.dismissListener.onDismiss();
        }
    }
}
