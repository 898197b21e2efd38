/*
 * Handles the token refresh reply. An error sends UI broadcast 1005. Success parses the data as
 * JSON, stores its "refresh" value on the user, marks the user as not temporary and active, and
 * saves the user through the module's accountResolver.
 */
package com.mirelor.doctor.account;

import android.text.TextUtils;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class TokenRefreshCallback
    implements ResponseDispatcher.ResponseCallback
{

    final AccountModule module;
    final User user;

    TokenRefreshCallback(AccountModule accountModule, User user)
    {
        super();
        module = accountModule;
        this.user = user;
    }

    @Override
    public void error(int errorCode, String error)
    {
    	UIBroadcastReceiver.sendBroadcast(module.getContext(), 1005, null);
    }

    @Override
    public void success(String data)
    {
        // Empty data, or the literal text "null", leaves the user unchanged. A JSON parse failure
        // is only logged, and then nothing is saved.
        if (!TextUtils.isEmpty(data) && !"null".equals(data))
            try
            {
                JSONObject jsonobject = new JSONObject(data);
                user.setRefreshToken(jsonobject.optString("refresh"));
                user.setTemp(false);
                user.setActived(true);
                module.accountResolver.updateAccount(user);
            }
            catch (JSONException jsonexception)
            {
            	Logger.printThrowable(jsonexception);
            }
    }
}
