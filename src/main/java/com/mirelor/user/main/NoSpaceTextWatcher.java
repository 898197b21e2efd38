/*
 * Strips spaces from the password field of the check-code screen as the user types or pastes.
 */
package com.mirelor.user.main;

import android.text.Editable;
import android.text.TextWatcher;

class NoSpaceTextWatcher implements TextWatcher {
    private final UserCheckCodeActivity activity;

    NoSpaceTextWatcher(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // It reads the password field itself rather than s and moves the cursor to the end after
        // the rewrite. For example, typing "ab c" becomes "abc" with the cursor after "c".
        if (activity.passwordInput.getText() != null && activity.passwordInput.getText().contains(" ")) {
            // If setText fires this watcher again, the second pass finds no space and does
            // nothing, so the rewrite does not loop.
            activity.passwordInput.setText(activity.passwordInput.getText().replace(" ", ""));
            activity.passwordInput.setEditSelection(activity.passwordInput.getText().length());
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
