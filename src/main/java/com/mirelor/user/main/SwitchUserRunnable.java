/*
 * Marks the given user as the active one in the owning LoginHelper's user database by its sn;
 * ThirdLoginCallback posts this on the handler after a successful login.
 */
package com.mirelor.user.main;

import com.mirelor.user.db.bean.User;

/**
 * 切换用户
 *
 */
class SwitchUserRunnable implements Runnable {
    final ThirdLoginCallback parent;
    final User user;

    SwitchUserRunnable(ThirdLoginCallback parent, User user) {
        this.parent = parent;
        this.user = user;
    }

    @Override
    public void run() {
        parent.owner.userDb.switchActivedUser(user.getSn(), true);
    }
}
