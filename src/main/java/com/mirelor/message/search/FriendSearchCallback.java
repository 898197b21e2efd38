/*
 * Handles the JSON reply to a friend search started by SearchFriendHelper and reports back through
 * the owner's handler. On success the "d" array becomes a list of ModelFriend objects sent with a
 * DataAction id as the message code. On error the text is toasted and the owner's dialog
 * dismissed.
 */
package com.mirelor.message.search;

import android.os.Message;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.message.db.bean.ModelFriend;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FriendSearchCallback implements JsonResponseListener<JSONObject> {
    /**
     * When greater than zero, a JSON parse failure is reported as RELOAD instead of NONE.
     */
    final int mode;
    final SearchFriendHelper owner;

    FriendSearchCallback(SearchFriendHelper owner, int mode) {
        this.owner = owner;
        this.mode = mode;
    }

    @Override
    public void onError(String error) {
        if (error != null) {
            ToastUtils.ToastMessage(owner.context, error);
        }
        Log.e("ghc", "onError--------------------" + error);
        if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        ArrayList<ModelFriend> friends = new ArrayList<>();
        Message msg;
        if (jsonObject != null) {
            int status = jsonObject.optInt("s");
            // Any other status returns without sending a message, so the handler gets nothing and
            // the dialog is left as is.
            if (-200 != status) {
                return;
            }

            try {
                // getJSONArray throws when "d" is missing or not an array, which leads to the
                // catch branch below.
                JSONArray items = jsonObject.getJSONArray("d");
                if (items != null) {
                    for (int i = 0; items.length() > 0 && i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        ModelFriend friend = new ModelFriend();
                        friend.getSearchValuesFromJson(item);
                        friends.add(friend);
                    }
                }
                // A QUERY message is sent even when the array is empty, with an empty list as its
                // object.
                msg = owner.handler.obtainMessage(DataAction.DATA_ACTION_QUERY.getActionId(), friends);
            } catch (JSONException e) {
                Logger.printThrowable(e);
                msg = owner.handler.obtainMessage((mode > 0) ? DataAction.DATA_ACTION_RELOAD.getActionId() :
                        DataAction.DATA_ACTION_NONE.getActionId(), null);
            }
        } else {
            // A null body sends NONE with the search-null string resource as the object instead of
            // a list.
            msg = owner.handler.obtainMessage(DataAction.DATA_ACTION_NONE.getActionId(),
                    owner.context.getResources().getString(R.string.message_search_null));
        }
        msg.sendToTarget();
    }
}
