/*
 * Removes every space character from the password input of an ENUserCheckCodeActivity whenever its
 * text changes, and puts the cursor at the end; other whitespace such as tabs is left in place.
 */
package com.mirelor.user.main;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher stripping whitespace from the input
 */
class SpaceStrippingWatcher implements TextWatcher {

    final ENUserCheckCodeActivity activity;

    SpaceStrippingWatcher(ENUserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if(activity.pwdInput.getText()!= null && activity.pwdInput.getText().contains(" ")){
            // If setText fires this watcher again, that call finds no space and stops, so the
            // rewrite runs only once per change.
            activity.pwdInput.setText(activity.pwdInput.getText().replace(" ",""));
            activity.pwdInput.setEditSelection(activity.pwdInput.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
