/*
 * Opens a chat with the question's author, but only while a network connection exists.
 */
package com.mirelor.askdoctor.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;

/**
 * 判断网络有无链接的监听器
 */
class NetworkCheckedClickListener implements View.OnClickListener {
    final QuestionDetailActivity activity;

    NetworkCheckedClickListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onClick(View v) {
        // Without a connection, a toast is shown and the chat is not started.
        if (!NetworkUtils.isNetworkConnected(activity.getApplication())) {
            ToastUtils.ToastMessage(activity.getApplication(), activity.getResources().getString(R.string.network_not_connected_tips));
            return;
        }
        // questionDetail must already be loaded, because its sn and user are read here.
        activity.startChatWithUser(activity.questionDetail.getSn(), activity.questionDetail.getUser());
    }
}
