/*
 * Receives the token check reply for AccountModule. Error code -206 sends UI broadcast 1006; any
 * other error asks the module to refresh the user's token. Success sends broadcast 38.
 */
package com.mirelor.doctor.account;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.user.db.bean.User;

class TokenCheckCallback
    implements ResponseDispatcher.ResponseCallback
{

    final AccountModule module;
    final User user;

    TokenCheckCallback(AccountModule accountModule, User user)
    {
        super();
        module = accountModule;
        this.user = user;
    }

    @Override
    public void error(int errorCode, String error)
    {
        if (errorCode == -206)
            UIBroadcastReceiver.sendBroadcast(module.getContext(), 1006, null);
        else
            // 其他错误时刷新token
            module.refreshToken(user);
    }

    @Override
    public void success(String data)
    {
    	UIBroadcastReceiver.sendBroadcast(module.getContext(), 38, null);
    }
}
