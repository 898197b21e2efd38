/*
 * Head-photo tap handler for the chat screen. It opens the patient page through
 * PatientActivityRegistry for anyone other than the signed-in user. It returns true on every path.
 */
package com.mirelor.doctor.account.main;

import android.os.Bundle;

import com.mirelor.app.AppContext;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.third.rongcloud.RongCloudMessageClient;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

/**
 * A tap on a patient's head photo opens that patient's page; the doctor's own photo does nothing.
 */
class UserHeadPhotoListener implements RongCloudMessageClient.UserHeadPhotoListener {
    final DoctorAccountActiveNoticeActivity activity;

    UserHeadPhotoListener(DoctorAccountActiveNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onUserHeadPhotoClick(Conversation.ConversationType conversationType, UserInfo info) {
        AppContext appContext = (AppContext) activity.getApplicationContext();
        // Nothing opens when there is no user info, no signed-in user, or the tapped id equals the
        // signed-in user's sn, which is the doctor's own photo.
        if (info == null || appContext.getActiveUser() == null
                || appContext.getActiveUser().getSn().equals(info.getUserId())) {
            return true;
        }
        Bundle bundle = new Bundle();
        bundle.putString("uid", info.getUserId());
        bundle.putString("name", info.getName());
        // Opens registry entry 16002 with the tapped user's id as "uid" and their name as "name".
        PatientActivityRegistry.getInstance(activity).showActivity(16002, bundle);
        return true;
    }
}
