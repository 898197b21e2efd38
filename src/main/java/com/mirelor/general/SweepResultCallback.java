/*
 * Handles a JSON response for the fragment. Both outcomes first send empty message 4 to the
 * fragment's messageHandler. Then it either opens ranking screen 9001 with the returned name and
 * uid, or shows the user_sweep_mirelor_app toast.
 */
package com.mirelor.general;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.rankinglist.router.RankingRouter;

import org.json.JSONObject;

class SweepResultCallback implements JsonResponseListener<JSONObject> {
    final RecordFragment fragment;

    SweepResultCallback(RecordFragment recordFragment) {
        fragment = recordFragment;
    }

    @Override
    public void onError(String m) {

        fragment.messageHandler.sendEmptyMessage(4);
        ToastUtils.ToastMessage(fragment.getActivity(), fragment.getResources().getString(R.string.user_sweep_mirelor_app));
    }

    @Override
    public void onSuccess(JSONObject result) {

        fragment.messageHandler.sendEmptyMessage(4);

        // optString gives an empty string for a missing key. So a response with no state, or an
        // empty one, opens the screen, while any non-empty state shows the error toast.
        if (StringUtils.isEmpty(result.optString("state"))) {
            Bundle bundle = new Bundle();
            bundle.putString("name", result.optString("name"));
            bundle.putString("uid", result.optString("uid"));
            RankingRouter.getInstance(fragment.context).showActivity(9001, bundle);
        } else {
            ToastUtils.ToastMessage(fragment.getActivity(), fragment.getResources().getString(R.string.user_sweep_mirelor_app));
        }
    }
}
