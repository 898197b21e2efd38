package com.mirelor.message.search;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.bean.ModelFriend;

import org.json.JSONObject;

/**
 * 拒绝推荐好友请求的结果处理
 */
class FriendActionCallback implements JsonResponseListener<JSONObject> {
    final FriendOperationHelper outer;
    final MessageAction action;
    final ModelFriend friend;

    FriendActionCallback(FriendOperationHelper outer,MessageAction action,ModelFriend friend){
        this.outer = outer;
        this.action = action;
        this.friend = friend;
    }

    @Override
    public void onSuccess(JSONObject obj) {
        // Same status handling as OperationResponseCallback, but no notices are removed. Other
        // codes leave the dialog open.
        if (-200 == obj.optInt("s")) {

            outer.handleFriendAction(action, friend);
        } else if (-1108 == obj.optInt("s")
                || -1110 == obj.optInt("s")) {
            if (outer.handler != null) {
                outer.handler.obtainMessage(MessageAction.ACTION_REPEAT.getActionId(), friend).sendToTarget();
            }
        }
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(outer.context, R.string.network_return_null);
        if (outer.dialog != null)
            outer.dialog.dismiss();
    }
}
