/*
 * Click handler that picks which user screen to open. When NetworkUtils.isNotChinese returns
 * false, it opens code 2202 directly. Otherwise it reads every stored user and opens 2201 if any
 * exist, or 2244 if there are none.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;

import java.util.List;

class AddUserClickListener implements View.OnClickListener {
    final RecordFragment fragment;
    final AppContext context;

    AddUserClickListener(RecordFragment recordFragment, AppContext appContext) {
        fragment = recordFragment;
        context = appContext;
    }

    /**
     * 按钮监听事件
     * @param view 触发视图
     */
    @Override
    public void onClick(View view) {
        if (!NetworkUtils.isNotChinese(fragment.getActivity())) {
            ActivityLauncher.getInstance(fragment.getActivity()).
                    showActivity(
                            "user",
                            2202);
        } else {
            List<User> list = UserDbManager.getInstance(context).getAllUsers();

            // A null list is treated like an empty one, so both lead to screen 2244.
            if (list != null && list.size() > 0) {
                ActivityLauncher.getInstance(fragment.getActivity()).showActivity("user",
                        2201);
            } else {
                ActivityLauncher.getInstance(fragment.getActivity()).showActivity("user",
                        2244);
            }
        }
    }
}
