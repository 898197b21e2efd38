/*
 * OK action of the not-registered tip shown by LoginListenerImpl; it opens the screen with
 * launcher id 2202 using the login activity's context.
 */
package com.mirelor.user.main;

import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.utils.TipsDialog;

class UnregisteredTipListener implements TipsDialog.OkListener{

    final LoginListenerImpl loginListener;

    UnregisteredTipListener(LoginListenerImpl loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public void okListener() {
        ActivityLauncher.getInstance(loginListener.activity.context).showActivity(2202);
    }
}
