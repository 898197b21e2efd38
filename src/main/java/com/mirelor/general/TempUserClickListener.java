/*
 * On click, sends a temporary active user to a user screen. Nothing happens when there is no
 * active user or when the user is not temporary. If NetworkUtils.isNotChinese is true,
 * ActivityLauncher opens user screen 2201 when UserDbManager has stored users and 2244 when it has
 * none. Otherwise ActivityRouter opens screen 2202.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.navigation.ActivityRouter;

import java.util.List;

class TempUserClickListener implements View.OnClickListener {
    final RecordFragment fragment;

    TempUserClickListener(RecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        User old = fragment.appContext.getActiveUser();
        if (old == null) {
            return;
        }
        if (!old.isTemp()) {
            return;
        }
        // 跳转到添加用户界面
        if(NetworkUtils.isNotChinese(fragment.getActivity())){
            List<User> list = UserDbManager.getInstance(fragment.appContext).getAllUsers();
            // A null list counts as empty and leads to 2244.
            if(list != null && list.size() > 0){
                ActivityLauncher.getInstance(fragment.getActivity()).showActivity("user",
                        2201);
            }else{
                ActivityLauncher.getInstance(fragment.getActivity()).showActivity("user",
                        2244);
            }
        }else{
            ActivityRouter.getInstance(fragment.getActivity()).showActivity(2202);
        }

    }
}
