/*
 * Receives the server reply that reveals a phone number for UserCheckCodeActivity and writes it
 * into that activity's settings, flag and text view.
 */
package com.mirelor.user.main;

import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;

class CheckCodeTelephoneNumberCallback implements JsonResponseListener<JSONObject> {
    private final UserCheckCodeActivity activity;

    CheckCodeTelephoneNumberCallback(UserCheckCodeActivity activity) {
        this.activity = activity;
    }

    /**
     * Errors are dropped without feedback, leaving phoneRevealed and the shown text unchanged.
     */
    @Override
    public void onError(String error) {
    }

    @Override
    public void onSuccess(JSONObject object) {
        if (object != null) {
            // Only status -200 updates the activity; a null body or any other status leaves it as
            // it was.
            if (object.optInt("s") == -200) {
                String number = object.optString("d");
                // The number from "d" is saved under telephone_number and shown, and phoneRevealed
                // marks it as fetched.
                activity.settings.saveStringValue("telephone_number", number);
                activity.phoneRevealed = true;
                activity.dialPhoneText.setText(number);
            }
        }
    }
}
