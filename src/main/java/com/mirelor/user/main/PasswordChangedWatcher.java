/*
 * Watches the login password field. It strips spaces from typed passwords, and for a saved hashed
 * password marked MD5: it instead hides the field's right image and input box.
 */
package com.mirelor.user.main;

import android.text.Editable;
import android.text.TextWatcher;

class PasswordChangedWatcher implements TextWatcher{

    final UserLoginActivity activity;

    PasswordChangedWatcher(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String value = activity.passwordEdit.getText();
        // An MD5: value returns early, so the stored hash is never altered by space stripping.
        if (value.startsWith("MD5:")) {
            activity.passwordEdit.setRightImageSelected(false);
            activity.passwordEdit.setEtInputBoxShow(false);
            return;
        }
        if (value != null && value.contains(" ")) {
            value = value.replace(" ", "");
            // setText fires this watcher again, but the second pass finds no space and stops; the
            // cursor is then moved to the end.
            activity.passwordEdit.setText(value);
            if (value.length() > 0) {
                activity.passwordEdit.setEditSelection(value.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
