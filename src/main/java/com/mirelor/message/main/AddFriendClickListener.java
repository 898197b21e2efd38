/*
 * Add-friend button in the title bar: each click asks the message module's router, built from the
 * fragment's activity, to show screen 4001.
 */
package com.mirelor.message.main;

import android.view.View;

import com.mirelor.message.module.MessageActivityRouter;

/**
 * 标题栏的添加好友按钮：打开添加好友页面
 */
class AddFriendClickListener implements View.OnClickListener {
    final MessageMainFragment fragment;

    AddFriendClickListener(MessageMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MessageActivityRouter.getInstance(fragment.getActivity()).showActivity(4001);
    }
}
