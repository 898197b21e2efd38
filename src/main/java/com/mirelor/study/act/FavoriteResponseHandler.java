/*
 * Applies a successful save or unsave reply to the article detail activity. On status -200 it
 * flips the bean's saved flag and moves its save count by one in the same direction. It then
 * stores the bean, refreshes the icon and count text, and sets a result intent for the caller.
 * Other statuses toast the server's "m" text.
 */
package com.mirelor.study.act;

import android.app.Activity;
import android.content.Intent;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class FavoriteResponseHandler implements com.mirelor.common.net.request.JsonResponseListener<JSONObject> {
    final com.mirelor.app.AppContext context;
    final com.mirelor.study.act.StudyArticalDetailActivity activity;

    FavoriteResponseHandler(com.mirelor.study.act.StudyArticalDetailActivity thisArg, com.mirelor.app.AppContext ctx) {
        super();
        activity = thisArg;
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
                activity.bean.setIsSave(!activity.bean.isSave());
                // This reads the flag that was already flipped above, so a new save turns a count
                // of 4 into 5 and an unsave turns 5 into 4.
                activity.bean.setSave(activity.bean.isSave() ? (activity.bean.getSave() + 1) : activity.bean.getSave() - 1);
                activity.studyBeanManager.updateData(activity.bean);
                activity.updateFavoriteIcon(activity.bean);
                ToastUtils.ToastMessage(context, activity.getResources().getString(activity.bean.isSave() ? R.string.success_favorite : R.string.cancel_favorite));
                activity.favoriteCountView.setText(activity.getString(R.string.favorite, activity.bean.getSave()));
                // "did" is 0 after a save and the parsed item id after an unsave; in that case
                // getDid must hold digits or parseInt throws.
                activity.extras.putInt("did", activity.bean.isSave() ? 0 : Integer.parseInt(activity.bean.getDid()));
                Intent intent = activity.getIntent();
                intent.putExtras(activity.extras);
                activity.setResult(Activity.RESULT_OK, intent);
            } else {
                ToastUtils.ToastMessage(context, response.optString("m"));
            }

        }
    }
}
