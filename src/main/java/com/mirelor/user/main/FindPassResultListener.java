/*
 * Handles the password-recovery reply on ENUserFindPassActivity, always hiding the loading
 * indicator first. Status -200 in field "s" switches the screen to its finished state; any other
 * status shows the server's "m" message.
 */
package com.mirelor.user.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FindPassResultListener implements JsonResponseListener<JSONObject>{

    final ENUserFindPassActivity activity;
    FindPassResultListener(ENUserFindPassActivity findPassActivity) {
        activity = findPassActivity;
    }

    @Override
    public void onError(String error) {
        activity.dismissLoading();
        ToastUtils.ToastMessage(activity,error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.dismissLoading();
        try {
            int s = response.getInt("s");
            String message = response.getString("m");
            switch (s) {
                case -200:
                    // Hides the email field, shows the tip text and relabels the submit button as
                    // finish.
                    activity.emailInput.setVisibility(View.GONE);
                    activity.tipText.setVisibility(View.VISIBLE);
                    activity.submitButton.setText(activity.getString(R.string.finish));
                    break;
                default:
                    ToastUtils.ToastMessage(activity,message);
                    break;

            }
        } catch (JSONException e){
            // A reply missing "s" or "m" is only logged, even with status -200, because "m" is
            // read before the switch.
            e.printStackTrace();
        }
    }
}
