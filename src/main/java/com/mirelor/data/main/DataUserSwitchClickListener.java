/*
 * Handles the user-switch click. Without an active user, or when that user is not temporary,
 * nothing happens. For a temporary user it opens ActivityRouter screen 2202 when isNotChinese is
 * false. Otherwise it opens the "user" module's screen 2201 when the user database returns at
 * least one user, or 2244 when it returns none or null.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.navigation.ActivityRouter;

import java.util.List;

class DataUserSwitchClickListener implements View.OnClickListener {

    final DataFragment fragment;

    DataUserSwitchClickListener(DataFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // 该判断的结果不影响后续流程
        if ((!fragment.getCurrentFragment().isCanChangeUser() || fragment.showIndex != 1) && !fragment.getCurrentFragment().isCanChangeUser()) {
        }
        if (fragment.appContext.getActiveUser() == null) {
            return;
        }
        if (fragment.appContext.getActiveUser().isTemp()) {
            // 判断位置 和版本
            if (!NetworkUtils.isNotChinese(fragment.getActivity())) {
                ActivityRouter.getInstance(fragment.getActivity()).showActivity(2202);
            } else {
                List<User> list = UserDbManager.getInstance(fragment.appContext).getAllUsers();
                if (list != null && list.size() > 0) {
                    ActivityLauncher.getInstance(fragment.getActivity()).showActivity("user", 2201);
                } else {
                    ActivityLauncher.getInstance(fragment.getActivity()).showActivity("user", 2244);
                }
            }
        }
    }
}
