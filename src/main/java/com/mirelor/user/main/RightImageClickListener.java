/*
 * Toggles password visibility from the eye icon. The constructor chosen decides whether the
 * check-code or the login screen is served, and exactly one of the two activity fields is
 * non-null.
 */
package com.mirelor.user.main;

import com.mirelor.common.ui.views.EditWithIcon;
import com.umeng.analytics.MobclickAgent;

/**
 * Toggles the password visibility of the check-code screen or of the login screen.
 */
class RightImageClickListener implements EditWithIcon.RightImageClickedListener {
    private final UserCheckCodeActivity activity;

    /**
     * Non-null only when built for the login screen, and onClick uses it to pick the login branch.
     */
    final UserLoginActivity loginActivity;

    RightImageClickListener(UserCheckCodeActivity activity) {
        this.activity = activity;
        this.loginActivity = null;
    }

    RightImageClickListener(UserLoginActivity activity) {
        this.activity = null;
        this.loginActivity = activity;
    }

    @Override
    public void onRightImageClicked() {
        // Only the login-screen object takes this branch. The check-code branch below does the
        // same flip and cursor move without the MD5 lock or analytics events.
        if (loginActivity != null) {
            //点击密码可见按钮
            MobclickAgent.onEvent(loginActivity, "c192");

            MobclickAgent.onEvent(loginActivity, "c212");
            // An "MD5:" value is a saved historical password, so the toggle does nothing for it.
            if (loginActivity.passwordEdit.getText().startsWith("MD5:")) {
                return; // 查看历史密码时锁上
            }
            // The icon's selected state doubles as the visibility flag: after the flip, the field
            // shows plain text exactly when the icon is selected.
            boolean flag = loginActivity.passwordEdit.isRightImageSelected();
            loginActivity.passwordEdit.setRightImageSelected( !flag);
            loginActivity.passwordEdit.setEtInputBoxShow(loginActivity.passwordEdit.isRightImageSelected());
            String edit = loginActivity.passwordEdit.getText();// 重新定位光标
            loginActivity.passwordEdit.setEditSelection(edit.length());
            return;
        }
        /*切换密码显示*/
        activity.passwordInput.setRightImageSelected(!activity.passwordInput.isRightImageSelected());
        activity.passwordInput.setEtInputBoxShow(activity.passwordInput.isRightImageSelected());
        activity.passwordInput.setEditSelection(activity.passwordInput.getText().length());
    }
}
