/*
 * Applies the real name typed in the edit dialog to the name row and to userInfo. An empty entry
 * leaves both unchanged.
 */
package com.mirelor.user.main;

import android.text.TextUtils;

import com.mirelor.common.ui.views.EditNicknameDialog;

class RealNameResultListener implements EditNicknameDialog.SureListener {
    private final UserHealthInfo activity;

    RealNameResultListener(UserHealthInfo activity) {
        this.activity = activity;
    }

    @Override
    public void onClickSureListen(String value) {
        if (!TextUtils.isEmpty(value)) {
            activity.nameLayout.setRightText(value);
            activity.userInfo.setRealName(value);
        }
    }
}
