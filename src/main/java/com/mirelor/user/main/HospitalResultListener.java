/*
 * Applies the hospital name typed in the edit dialog to the screen row and to userInfo.
 */
package com.mirelor.user.main;

import android.text.TextUtils;

import com.mirelor.common.ui.views.EditNicknameDialog;

class HospitalResultListener implements EditNicknameDialog.SureListener {
    private final UserHealthInfo activity;

    HospitalResultListener(UserHealthInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClickSureListen(String value) {
        // An empty entry is ignored and the previous hospital stays.
        if (!TextUtils.isEmpty(value)) {
            activity.hospitalLayout.setRightText(value);
            activity.userInfo.setHospital(value);
        }
    }
}
