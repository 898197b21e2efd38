package com.mirelor.user.main;

import com.mirelor.common.ui.views.EditWithIcon;

class RightImageClickListener implements EditWithIcon.RightImageClickedListener {
    private final UserCheckCodeActivity activity;

    RightImageClickListener(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightImageClicked() {
        /*切换密码显示*/
        activity.passwordInput.setRightImageSelected(!activity.passwordInput.isRightImageSelected());
        // Password visibility follows the toggled image state, then the cursor is put back at the
        // end of the text.
        activity.passwordInput.setEtInputBoxShow(activity.passwordInput.isRightImageSelected());
        activity.passwordInput.setEditSelection(activity.passwordInput.getText().length());
    }
}
