package com.mirelor.third.share;

import android.view.View;

/** Cancel listener of dismiss share panel  */
class CancelClickListener implements View.OnClickListener {

    final SharePopupWindow popupWindow;

    /**
     * Keeps the popup that the cancel button dismisses.
     */
    CancelClickListener(SharePopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View view) {
        // dismiss the share pop
        popupWindow.dismiss();
    }
}
