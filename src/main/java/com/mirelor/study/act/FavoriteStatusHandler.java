/*
 * Sets the favorite icon of the study detail activity from the server's list of the user's
 * favorites. Both callbacks first send message 0 to the activity handler. On success the "list"
 * inside "d" is parsed and searched for an entry with this item's type and id. A match switches
 * the icon to the selected string in color F6BB42.
 */
package com.mirelor.study.act;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.study.bean.FavoriteBean;

import org.json.JSONException;
import org.json.JSONObject;

class FavoriteStatusHandler implements com.mirelor.common.net.request.JsonResponseListener<JSONObject> {
    final com.mirelor.study.act.StudyDetailActivity activity;


    FavoriteStatusHandler(com.mirelor.study.act.StudyDetailActivity thisArg) {
        super();
        activity = thisArg;
    }

    @Override
    public void onError(String error) {
        activity.handler.sendEmptyMessage(0);
        activity.setRightIcon(0, activity.getResources().getString(R.string.icon_string_wodeshoucang), R.color.RGB_FFFFFF);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.handler.sendEmptyMessage(0);
        if (response != null) {
            try {
                if (FavoriteBean.fromJSONArray(response.getJSONObject("d").optString("list"))
                        .contains(new FavoriteBean(0L, activity.storageBean.getType(), activity.storageBean.getDid(), ""))) {
                    activity.setRightIcon(0, activity.getResources().getString(R.string.icon_string_shoucangxuanding), R.color.RGB_F6BB42);

                }

            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        } else {
            activity.setRightIcon(0, activity.getResources().getString(R.string.icon_string_wodeshoucang), R.color.RGB_FFFFFF);
        }
    }
}
