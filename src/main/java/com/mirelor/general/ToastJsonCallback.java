/*
 * Response handler that toasts the server's m field on success, or the error text on failure. It
 * reaches the fragment through ReminderFamilyListener's fragment field.
 */
package com.mirelor.general;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

class ToastJsonCallback implements JsonResponseListener<JSONObject> {
    final ReminderFamilyListener fragment;

    ToastJsonCallback(ReminderFamilyListener reminderFamilyListener) {
        fragment = reminderFamilyListener;
    }

    @Override
    public void onSuccess(JSONObject result) {
        try {
            // getString throws when m is missing; the exception is only printed and no toast
            // appears.
            String message = result.getString("m");
            ToastUtils.ToastMessage(fragment.fragment.appContext, message);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onError(String m) {
        // Errors toast on the fragment's activity, while successes use its appContext.
        ToastUtils.ToastMessage(fragment.fragment.getActivity(), m);
    }
}
