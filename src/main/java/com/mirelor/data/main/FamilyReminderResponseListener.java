/*
 * Turns the reply to the reminder request into a toast, reached through the owner's fragment. An
 * error shows the error text on the fragment's activity. A success shows the "m" field using
 * appContext; a reply without "m" only prints the JSONException and shows no toast.
 */
package com.mirelor.data.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

class FamilyReminderResponseListener implements JsonResponseListener<JSONObject>{

    final FamilyReminderConfirmListener owner;

    FamilyReminderResponseListener(FamilyReminderConfirmListener owner) {

        this.owner = owner;
    }

    @Override
    public void onError(String error) {

        ToastUtils.ToastMessage(owner.fragment.getActivity(),
                error);
    }

    @Override
    public void onSuccess(JSONObject response) {

        try {
            String err = response.getString("m");
            ToastUtils.ToastMessage(owner.fragment.appContext,
                    err);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
