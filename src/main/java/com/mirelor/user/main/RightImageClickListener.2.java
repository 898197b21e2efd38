package com.mirelor.user.main;

import com.mirelor.common.ui.views.EditWithIcon;
import com.umeng.analytics.MobclickAgent;

class RightImageClickListener implements EditWithIcon.RightImageClickedListener{

    final UserLoginActivity activity;

    RightImageClickListener(UserLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightImageClicked(){
        //点击密码可见按钮
        MobclickAgent.onEvent(activity, "c192");

        MobclickAgent.onEvent(activity, "c212");
        if (activity.passwordEdit.getText().startsWith("MD5:")) {
            return; // 查看历史密码时锁上
        }
        boolean flag = activity.passwordEdit.isRightImageSelected();
        activity.passwordEdit.setRightImageSelected( !flag);
        activity.passwordEdit.setEtInputBoxShow(activity.passwordEdit.isRightImageSelected());
        String edit = activity.passwordEdit.getText();// 重新定位光标
        activity.passwordEdit.setEditSelection(edit.length());
    }

}
