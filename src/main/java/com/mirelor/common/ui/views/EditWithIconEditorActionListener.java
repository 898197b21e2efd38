/*
 * Consumes editor actions that arrive as an Enter key event on EditWithIcon's field, so Enter does
 * nothing further there.
 */
package com.mirelor.common.ui.views;

import android.view.KeyEvent;
import android.widget.TextView;

class EditWithIconEditorActionListener implements TextView.OnEditorActionListener {

    final EditWithIcon editWithIcon;
    EditWithIconEditorActionListener(EditWithIcon editWithIcon) {

        this.editWithIcon = editWithIcon;

    }
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // Soft-keyboard actions can arrive without a key event, and returning false leaves them to
        // default handling.
        if (keyEvent == null) {
            return false;
        }

        return keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER;
    }
}
