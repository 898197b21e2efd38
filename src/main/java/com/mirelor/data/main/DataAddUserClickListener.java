/*
 * Handles the add-user click. It records analytics event "c72", then does nothing without an
 * active user or when that user is not temporary. For a temporary user it opens ActivityRouter
 * screen 2202 when isNotChinese is false. Otherwise it opens the "user" module's screen 2201 when
 * the user database holds at least one user, or 2244 when the list is empty or null.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.navigation.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

class DataAddUserClickListener implements View.OnClickListener {

    final DataFragment fragment;

    DataAddUserClickListener(DataFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        // Sent before the active-user check, so it is recorded even when the click leads nowhere.
        MobclickAgent.onEvent(fragment.getActivity(), "c72");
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
