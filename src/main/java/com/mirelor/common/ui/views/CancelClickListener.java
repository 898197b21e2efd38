/*
 * Click handler that closes the owning nickname dialog without notifying its listener, so any
 * entered text is discarded.
 */
package com.mirelor.common.ui.views;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final EditNicknameDialog dialog;

    CancelClickListener(EditNicknameDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();

    }
}
