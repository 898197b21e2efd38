/*
 * Handles the reply to the special-attention request sent by DoctorRankingUserActivity.toggleCare.
 * Both outcomes close the activity's loading dialog. Only a status of -200 inverts amICare, saves
 * it into the patient row, refreshes the title and swaps the switch icon.
 */
package com.mirelor.doctor.patients.main;

import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONObject;

/**
 * 设置特别关注状态的请求回调
 *
 */
class SetCareCallback implements JsonResponseListener<JSONObject> {
    final DoctorRankingUserActivity activity;

    SetCareCallback(DoctorRankingUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        // An error only closes the dialog, leaving amICare, the stored row and the icon as they
        // were.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }

    }

    @Override
    public void onSuccess(JSONObject object) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        if (object != null) {
            // optInt gives 0 when "s" is missing, which counts as not applied.
            int status = object.optInt("s");
            if (-200 == status) {
                activity.amICare = !activity.amICare;
                // patient is non-null here, because toggleCare returns before sending when it is
                // null.
                activity.patient.setAmICare(activity.amICare);
                activity.patientDatabase.updatePatient(activity.patient);

                activity. refreshTitle();

                if (activity.amICare) {
                    activity. attentionIcon
                            .setBackgroundResource(R.drawable.news_user_ico_switch_p);
                } else {
                    activity. attentionIcon
                            .setBackgroundResource(R.drawable.news_user_ico_switch_n);
                }
            }
        }

    }
}
