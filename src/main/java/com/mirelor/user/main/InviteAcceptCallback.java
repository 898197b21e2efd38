/*
 * Handles the server reply to accepting a family invitation. It locks the agree button in its
 * accepted look, shows the connected icon, stores the inviter as a family friend in the local
 * friend database and toasts the server message. onError does nothing, so a failed request leaves
 * the button as it was.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class InviteAcceptCallback implements JsonResponseListener<JSONObject>{

    final UserInviteFamilyActivity activity;

    InviteAcceptCallback(UserInviteFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            // These UI changes run for any successful response, whatever its s value.
            activity.agreeButton.setEnabled(false);
            activity.agreeButton.setText(activity.getString(R.string.agree));
            activity.agreeButton.setTextColor(activity.getResources().getColor(R.color.RGB_E6E9ED));
            activity.agreeButton.setSelected(true);
            activity.connectImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.more_message_center_icon_connect));
            AppContext appContext = (AppContext) activity.getApplicationContext();
            User activeUser = appContext.getActiveUser();
            activity.messageDb = FriendDao.getInstance(activity.getApplicationContext());
            ModelFriend friend = new ModelFriend();
            friend.setName(activity.inviterName);
            friend.setDid(activity.inviterSn);
            // The friend record links the inviter (did) to the logged-in user (uid), so
            // getActiveUser must return a user here.
            friend.setUid(activeUser.getSn());
            friend.setFriendType(FriendType.FRIEND);
            friend.setIsFamily(true);
            friend.setIsFriend(true);
            activity.messageDb.updateFriend(friend);
            // m is read only after the database update, so a reply without m still stores the
            // friend but skips the toast.
            String msg = response.getString("m");
            ToastUtils.ToastMessage(activity, msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
