/*
 * Confirms deletion of a friend from the RankingUser screen. With no friend it only shows the
 * delete-success toast and closes the page. Otherwise it shows the loading dialog and starts a
 * FriendOperationHelper delete by did, whose result is delivered to activity.handler. Unlike
 * DeleteFriendCheckListener, it does not check the login state or the local friend list first.
 */
package com.mirelor.rankinglist.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.search.FriendOperationHelper;

/**
 * 删除好友对话框监听
 */

class DeleteFriendDialogListener implements NetworkUtils.RightButtonListener {
    final RankingUser activity;
    final ModelFriend friend;

    DeleteFriendDialogListener(RankingUser activity, ModelFriend friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void onRightButtonClick(View view) {
        if (friend == null) {
            ToastUtils.ToastMessage(activity, R.string.doctor_message_patient_delete_success);
            //关闭当前页面
            AppManager.getAppManager().finishActivity(activity);
            return;
        }
        // Reuses the activity's loading dialog, dismissing any open one before showing the
        // deleting text.
        if (activity.loadingDialog == null) {
            activity.loadingDialog = LoadingDialog.getInstance();
        } else {
            activity.loadingDialog.dismiss();
        }
        activity.loadingDialog.show(activity, activity
                .getString(R.string.message_friend_operation_deleting));
        // Cancels a previous task before the activity's reference is replaced.
        if (activity.actionTask != null) {
            activity.actionTask.cancel();
        }
        activity.actionTask = new FriendOperationHelper(activity,
                activity.handler, null);
        activity.actionTask.execute(MessageAction.ACTION_DELETE
                .getActionName(), friend.getDid());
    }

}
