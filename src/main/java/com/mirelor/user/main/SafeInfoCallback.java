/*
 * Handles the reply that loads the user's security info for ChangeBoundPhone. On status -200 the
 * "d" string is parsed into SafeInfo, given the active user's sn, stored in userDatabase and
 * passed to updateSafeInfo, and then message 1 goes to refreshHandler. An error reply posts
 * message 1 straight away, so the screen redraws from whatever safeInfo it already holds.
 */
package com.mirelor.user.main;

import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.user.db.bean.SafeInfo;

class SafeInfoCallback implements JsonResponseListener<JSONObject>{
    final ChangeBoundPhone phone;

    SafeInfoCallback(ChangeBoundPhone changeBoundPhone){
        phone = changeBoundPhone;
    }

    @Override
    public void onError(String error_message) {
        Message message = phone.refreshHandler.obtainMessage(1);
        phone.refreshHandler.sendMessage(message);
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null){
            int i = response.optInt("s");
            if (i == -200){
                // If "d" fails to parse, the failure is only logged and no refresh message is
                // posted.
                String data = response.optString("d");
                try {
                    SafeInfo safeInfo = SafeInfo.fromJSON(new JSONObject(data));
                    if (safeInfo != null){
                        phone.safeInfo = safeInfo;
                        phone.safeInfo.setSn(phone.appContext.getActiveUser().getSn());
                        phone.userDatabase.addSafeInfo(phone.safeInfo);
                        phone.updateSafeInfo(phone.safeInfo);
                        Message message = phone.refreshHandler.obtainMessage(1);
                        phone.refreshHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }
        }
    }
}
