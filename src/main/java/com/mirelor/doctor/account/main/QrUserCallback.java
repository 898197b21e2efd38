/*
 * Handles the reply to a user lookup started from DoctorAccountQRCapture with its docInfoUrl. A
 * failed request opens the scanned URL through ActivityRouter and closes the scanner; a reply
 * whose state field is empty opens route 9001 with the returned name and uid, and any other state
 * only shows a toast. Both paths clear docInfoUrl and hide the progress indicator.
 */
package com.mirelor.doctor.account.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.main.route.ActivityRouter;
import com.mirelor.rankinglist.router.RankingRouter;

import org.json.JSONObject;

 class QrUserCallback implements JsonResponseListener<JSONObject> {
    final DoctorAccountQRCapture activity;

    QrUserCallback(DoctorAccountQRCapture activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String error) {
        activity.hideProgress();
        Bundle bundle = new Bundle();
        // The URL is passed on with every "&app" occurrence removed; docInfoUrl is read here
        // before it is cleared below.
        bundle.putString("url", activity.docInfoUrl.replace("&app", ""));
        ActivityRouter.getInstance(activity).showActivity(12004, bundle);
        activity.docInfoUrl = null;
        activity.finish();
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.docInfoUrl = null;
        activity.hideProgress();
        // optString returns an empty string when state is absent, so a missing state is treated
        // like an empty one and leads to the ranking route.
        if (StringUtils.isEmpty(response.optString("state"))) {
            Bundle bundle = new Bundle();
            bundle.putString("name", response.optString("name"));
            bundle.putString("uid", response.optString("uid"));
            RankingRouter.getInstance(activity).showActivity(9001, bundle);

        } else {
            ToastUtils.ToastMessage(activity, activity.getResources().getString(R.string.user_sweep_mirelor_app));
        }
    }
}
