/*
 * Response listener that shows the state of a family invitation in the invite activity. On a -200
 * status it either marks the invitation expired or passes the server state to the activity's
 * button logic. Errors and other statuses leave the screen unchanged.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

class FamilyStatusCallback implements JsonResponseListener<JSONObject>{

    final UserInviteFamilyActivity activity;

    FamilyStatusCallback(UserInviteFamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            if (response.getInt("s") == -200) {
                JSONObject obj = response.getJSONObject("d");
                int state = obj.getInt("state");
                String expireTime = obj.getString("expire_time");
                // expire_time is in seconds and the clock is in milliseconds, so it is scaled by
                // 1000: an expire_time of 100 becomes 100000 ms, and any moment at or after that
                // counts as expired.
                if (System.currentTimeMillis() >= Long.parseLong(expireTime) * 1000) {
                    activity.connectImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.more_message_center_icon_not_connect));
                    activity.agreeButton.setText(activity.getString(R.string.expire));
                    activity.agreeButton.setEnabled(false);
                } else {
                    activity.updateButtonState(state);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
