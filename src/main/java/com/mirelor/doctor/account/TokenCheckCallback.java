package com.mirelor.doctor.account;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.user.db.bean.User;

class TokenCheckCallback
    implements ResponseDispatcher.ResponseCallback
{

    final AccountModule module;
    final User user;

    TokenCheckCallback(AccountModule accountModule, User user1)
    {
        super();
        module = accountModule;
        user = user1;
    }

    @Override
    public void error(int i, String s)
    {
        // -206 sends UI broadcast 1006, the same one a kick push sends. Any other error tries a
        // token refresh.
        if (i == -206)
            UIBroadcastReceiver.sendBroadcast(module.getContext(), 1006, null);
        else
            // 其他错误时刷新token
            module.refreshToken(user);
    }

    @Override
    public void success(String s)
    {
    	// A valid token sends UI broadcast 38.
    	UIBroadcastReceiver.sendBroadcast(module.getContext(), 38, null);
    }
}
