/*
 * A Handler bound to FriendModule. On message 1 it sends work event 6 for the active user's sn and
 * ignores every other message.
 */
package com.mirelor.message;

import android.os.Handler;
import android.os.Message;

import com.mirelor.app.AppContext;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;

class FriendModuleHandler extends Handler {

    final FriendModule friendModule;

    FriendModuleHandler(FriendModule module) {
        friendModule = module;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                AppContext ctx = friendModule.appContext;
                User user = ctx.getActiveUser();
                // The active user must not be null here, because getSn is called on it directly.
                SyncEvents.sendWorkEvent(friendModule.getContext(), 6, user.getSn(),null);
                break;
        }
    }
}
