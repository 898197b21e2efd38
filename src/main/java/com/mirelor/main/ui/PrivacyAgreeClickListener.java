/*
 * Agree button handler for the privacy policy prompt: it records consent in AppSettings, opens the
 * routed screen for the given tab index and extras, and closes the flash activity.
 */
package com.mirelor.main.ui;

import android.os.Bundle;
import android.view.View;

import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.main.route.ActivityRouter;
import com.mirelor.user.db.bean.User;

class PrivacyAgreeClickListener implements View.OnClickListener {
    final FlashActivity activity;
    final AppContext context;
    final User user;
    final int tabIndex;
    final Bundle extras;

    PrivacyAgreeClickListener(FlashActivity activity, AppContext context, User user, int tabIndex, Bundle extras) {
        this.activity = activity;
        this.context = context;
        this.user = user;
        this.tabIndex = tabIndex;
        this.extras = extras;
    }

    @Override
    public void onClick(View v) {
        // Consent is saved as true twice, first under the user's serial and then under an empty
        // key.
        AppSettings.getInstance(context).setUserAgreePrivacyPolicy(user.getSn(),true);
        AppSettings.getInstance(context).setUserAgreePrivacyPolicy("",true);
        // finish() follows showActivity, so the next screen is launched before the flash screen
        // closes.
        ActivityRouter.getInstance(activity).showActivity(tabIndex,extras);
        activity.finish();

    }
}
