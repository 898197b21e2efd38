/*
 * Right-button listener for a network-utility prompt whose click does nothing; it only keeps a
 * reference to the family-invite activity.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;

class EmptyRightButtonListener implements NetworkUtils.RightButtonListener {
    final UserInviteFamilyActivity activity;

    EmptyRightButtonListener(UserInviteFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightButtonClick(View v) {

    }
}
