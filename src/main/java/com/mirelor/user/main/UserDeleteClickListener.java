/*
 * Delete button for one saved user in the login screen's dropdown. It removes that user from the
 * list and the database, and it resets the login fields once no saved user remains.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.user.db.bean.User;

class UserDeleteClickListener implements View.OnClickListener {

    final User user;
    final int position;
    final UserLoginActivity.UserListAdapter outer;

    UserDeleteClickListener(UserLoginActivity.UserListAdapter outer, int position, User user) {
        this.outer = outer;
        this.position = position;
        this.user = user;
    }

    @Override
    public void onClick(View view) {
        // position is fixed when the listener is created, so it must still index this user when
        // the click arrives.
        outer.activity.users.remove(position);
        outer.activity.userDao.deleteUserBySn (user.getSn());
        outer.activity.userListAdapter.notifyDataSetChanged();
        // With the last user gone, the dropdown icon is hidden, the popup is closed and both
        // fields are cleared.
        if (outer.activity.users.size() == 0) {
            outer.activity.usernameEdit.setRightIconVisiable(false);
            outer.activity.userPopup.dismiss();
            outer.activity.usernameEdit.setText("");
            outer.activity.passwordEdit.setText("");
        }
    }
}
