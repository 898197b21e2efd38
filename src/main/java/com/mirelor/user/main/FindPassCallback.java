/*
 * Handles the reply to a password-recovery request from the email screen, closing the loading
 * dialog first on every outcome. Status -200 shows a confirmation toast, opens route 2201 and
 * finishes the activity. Any other status toasts the server's m text.
 */
package com.mirelor.user.main;

import com.mirelor.R;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.navigation.ActivityRouter;

import org.json.JSONObject;

class FindPassCallback implements
        JsonResponseListener<JSONObject> {
    final UserRegisterMoreEmailActivity activity;
    final LoadingDialog dialog;

    FindPassCallback(UserRegisterMoreEmailActivity activity, LoadingDialog pDialog) {
        this.activity = activity;
        this.dialog = pDialog;
    }

    @Override
    public void onError(String msg) {
        dialog.dismiss();
        ToastUtils.ToastMessage(activity.context, msg);
    }

    @Override
    public void onSuccess(JSONObject json) {
        dialog.dismiss();
        // A null body leaves only the dismissed dialog, with no toast and no route.
        if (json != null) {
            int i = json.optInt("s");
            if (i == -200) {
                ToastUtils.ToastMessage(
                        activity.getBaseContext(),
                        activity.getString(R.string.user_new_password_send_to_email));
                ActivityRouter.getInstance(activity.getBaseContext()).showActivity(2201);
                activity.finish();
            } else {
                ToastUtils.ToastMessage(activity.getBaseContext(),
                        json.optString("m"));
            }
        }
    }
}
