/*
 * Applies the reply to a favorite change made from the study detail activity. The flag passed in
 * tells which change was asked for: 0 means removed, and any other value means added. On status
 * -200 it sets the matching right icon and toasts the outcome. It also records "did" in the
 * activity's extras, which are copied into the activity intent and set as an OK result. Other
 * statuses toast the server's "m" text.
 */
package com.mirelor.study.act;

import android.app.Activity;
import android.content.Intent;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class FavoriteToggleHandler implements com.mirelor.common.net.request.JsonResponseListener<JSONObject> {
    final com.mirelor.app.AppContext context;
    final int favoriteFlag;
    final com.mirelor.study.act.StudyDetailActivity activity;

    FavoriteToggleHandler(com.mirelor.study.act.StudyDetailActivity thisArg,
                          int favICon, com.mirelor.app.AppContext ctx) {
        super();
        activity = thisArg;
        favoriteFlag = favICon;
        context = ctx;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(context, error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            if (response.optInt("s") == -200) {
                if (favoriteFlag == 0) {
                    activity.setRightIcon(0, activity.getResources().getString(R.string.icon_string_wodeshoucang), R.color.RGB_FFFFFF);
                    ToastUtils.ToastMessage(context, activity.getResources().getString(R.string.cancel_favorite));
                    // After a removal "did" carries the item id; after an addition it is 0.
                    activity.extras.putInt("did", activity.storageBean.getDid());
                } else {
                    activity.setRightIcon(0, activity.getResources().getString(R.string.icon_string_shoucangxuanding), R.color.RGB_F6BB42);
                    ToastUtils.ToastMessage(context, activity.getResources().getString(R.string.success_favorite));
                    activity.extras.putInt("did", 0);
                }

                // The result is only set here and the activity is not finished, so the caller
                // receives it when the activity later closes.
                Intent iData = activity.getIntent();
                iData.putExtras(activity.extras);
                activity.setResult(Activity.RESULT_OK, iData);
            } else {
                ToastUtils.ToastMessage(context, response.optString("m"));
            }

        }
    }
}
