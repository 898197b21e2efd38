package com.mirelor.common.ui.views;

import android.view.View;

/**
 * Confirm handler that dismisses the nickname dialog, then passes the field's current text to its
 * SureListener if one is set.
 */
class SureClickListener implements View.OnClickListener {

    final EditNicknameDialog dialog;

    SureClickListener(EditNicknameDialog dialog) {

        this.dialog = dialog;

    }

    @Override
    public void onClick(View v) {

        dialog.dismiss();

        if (dialog.listener != null) {
            // The text is read after dismiss, while the EditText still holds it.
            dialog.listener.onClickSureListen(dialog.nicknameEdit.getText()
                    .toString());
        }

    }
}
