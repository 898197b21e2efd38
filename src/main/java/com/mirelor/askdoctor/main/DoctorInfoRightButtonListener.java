/*
 * Handles a NetworkUtils right-button click by having DoctorInformationActivity delete the
 * ModelFriend captured when this listener was built, so each listener instance is bound to exactly
 * one friend.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.message.db.bean.ModelFriend;

final class DoctorInfoRightButtonListener implements NetworkUtils.RightButtonListener{
    final ModelFriend friend;
    final DoctorInformationActivity activity;

    DoctorInfoRightButtonListener(DoctorInformationActivity activity, ModelFriend friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void onRightButtonClick(View v) {
        activity.deleteFriend(friend);
    }
}
