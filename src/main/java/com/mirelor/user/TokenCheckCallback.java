/*
 * Handles the server's reply to the token check sent by UserModule.checkToken: success broadcasts
 * UI action 38, error code -206 broadcasts action 1006, and any other error code makes the module
 * request a refreshed token for the same user.
 */
package com.mirelor.user;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.user.db.bean.User;

class TokenCheckCallback implements ResponseDispatcher.ResponseCallback{
    final UserModule module;
    final User user;
    TokenCheckCallback(UserModule module, User user) {
        this.module = module;
        this.user = user;
    }
    @Override
    public void success(String data) {
        UIBroadcastReceiver.sendBroadcast(module.getContext(), 38, null);
    }

    @Override
    public void error(int error_code, String errMsg) {
        if(error_code==-206){
            UIBroadcastReceiver.sendBroadcast(module.getContext(), 1006, null);
        }else {
            module.refreshToken(user);
        }
    }
}
