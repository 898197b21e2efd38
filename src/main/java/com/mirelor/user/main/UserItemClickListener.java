/*
 * Fills the login fields from a saved user picked in the dropdown and closes the popup.
 */
package com.mirelor.user.main;

import android.view.View;
import android.widget.AdapterView;

import com.mirelor.user.db.bean.User;

class UserItemClickListener implements AdapterView.OnItemClickListener{

    final UserLoginActivity activity;

    UserItemClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = activity.users.get(position);
        activity.usernameEdit.setText(user.getName());
        // The stored password is a hash, so the MD5: prefix tells the login helper to send it as
        // it is and the password watcher to leave it alone.
        activity.passwordEdit.setText("MD5:"
                + user.getPassword());

        activity. usernameEdit.setEditSelection(user.getName().length());
        if (activity.userPopup.isShowing()) {
            activity.userPopup.dismiss();
        }
    }
}
