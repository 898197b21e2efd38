/*
 * On a click, asks the activity router, built from the conversation list fragment's activity, to
 * show activity 2201; the listener keeps no state of its own.
 */
package com.mirelor.message.main;

import android.view.View;

import com.mirelor.user.navigation.ActivityRouter;

/**
 * 临时用户点击登录按钮：打开登录页面
 */
class UnloadClickListener implements View.OnClickListener {
    final MessageConversationListFragment fragment;

    UnloadClickListener(MessageConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ActivityRouter.getInstance(fragment.getActivity()).showActivity(2201);
    }
}
