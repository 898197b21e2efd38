/*
 * Handles the confirm button of a delete-friend dialog for RankingUser. It first requires a
 * logged-in, non-temporary active user, then checks whether the target's did is among that user's
 * friends in the local FriendDao. If it is, the click shows the shared loading dialog and runs a
 * FriendOperationHelper delete whose result goes to activity.handler. Otherwise it sends message
 * 10 to that handler directly.
 */
package com.mirelor.rankinglist.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.search.FriendOperationHelper;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 删除好友对话框点击事件
 */
class DeleteFriendCheckListener implements NetworkUtils.RightButtonListener {
    final RankingUser activity;
    final ModelFriend friend;

    DeleteFriendCheckListener(RankingUser activity, ModelFriend friend) {
        this.activity = activity;
        this.friend = friend;
    }

    @Override
    public void onRightButtonClick(View view) {
        // A null active user ends the click with no feedback, and a temporary user gets a
        // not-logged-in toast.
        User User = ((AppContext) (activity.getApplicationContext()))
                .getActiveUser();
        if (User != null) {
            if (User.isTemp()) {
                ToastUtils.ToastMessage(activity, activity.getResources()
                        .getString(R.string.message_user_unlogin));
                return;
            }
        } else {
            return;
        }
        FriendDao friendDAO = FriendDao.getInstance(activity);
        List existFriends = friendDAO.queryFriends(
                User.getSn());
        // Only dids are compared, so a friend object that differs in other fields still matches.
        List friendIDs = new ArrayList();
        if (existFriends.size() > 0) {
            for (Iterator iterator = existFriends.iterator(); iterator
                    .hasNext(); ) {
                ModelFriend f = (ModelFriend) iterator.next();
                friendIDs.add(f.getDid());
            }

            if (friendIDs.contains(friend.getDid())) {
                if (activity.loadingDialog == null) {
                    activity.loadingDialog = LoadingDialog.getInstance();
                } else {
                    // An existing dialog is dismissed first so that show starts from a closed
                    // state.
                    activity.loadingDialog.dismiss();
                }
                activity.loadingDialog
                        .show(activity,
                                activity.getString(R.string.message_friend_operation_deleting));
                // Cancels the previous task before the activity's reference to it is replaced.
                if (activity.actionTask != null) {
                    activity.actionTask.cancel();
                }
                activity.actionTask = new FriendOperationHelper(
                        activity, activity.handler, null);
                activity.actionTask
                        .execute(MessageAction.ACTION_DELETE
                                        .getActionName(),
                                friend.getDid());
                return;
            }
        }
        // Reached when the user has no friends or the target is not among them;
        // FriendActionHandler treats what 10 as already deleted and closes the screens.
        activity.handler.sendEmptyMessage(10);
    }

}
