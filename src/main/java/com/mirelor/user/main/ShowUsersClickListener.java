/*
 * When the username field's right icon is tapped, prepares the saved-user popup and then drops it
 * down directly below the username field with no offset.
 */
package com.mirelor.user.main;

import com.mirelor.common.ui.views.EditWithIcon;

class ShowUsersClickListener implements EditWithIcon.RightIconClickedListener {
    final UserLoginActivity activity;

    ShowUsersClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightIconClicked() {
        activity.showUserPopup();
        activity.userPopup.showAsDropDown(activity.usernameEdit, 0, 0);
    }

}
