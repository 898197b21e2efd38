/*
 * Runs after the experience screen is laid out, once the water-drop view has a measured width. It
 * sizes the progress bar from that width and shows any experience cached in the local database for
 * the active user. If the network is connected, it then requests fresh data from the server.
 */
package com.mirelor.user.main;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.bean.ExperienceBean;
import com.mirelor.user.db.bean.User;

class ExperienceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final UserExperience activity;

    ExperienceLayoutListener(UserExperience activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The listener removes itself at once, so the sizing and the request happen only on the
        // first layout pass.
        activity.waterDrop.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.lastValue = activity.waterDrop.getWidth();
        // The bar spans the screen minus the drop and a margin on each side. For example, screen
        // 1080, drop 60 and margin 20 give 1080 - 60 - 40 = 980.
        activity.progressWidth = activity.screenWidth - activity.lastValue - activity.dropMargin * 2;
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) activity.progressBar.getLayoutParams();
        // Each side is inset by the margin plus half the drop width. With the numbers above that
        // is 20 + 30 = 50 px.
        params.setMargins(activity.dropMargin + activity.lastValue / 2, 0,
                activity.dropMargin + activity.lastValue / 2, 0);
        activity.progressBar.setLayoutParams(params);
        User user = activity.appContext.getActiveUser();
        if (user != null) {
            ExperienceBean experience = activity.userDb.queryUserExperienceBySn(user.getSn());
            if (experience != null) {
                activity.experience = experience;
                activity.showExperience(activity.experience);
            }
        }
        if (NetworkUtils.isNetworkConnected(activity.context)) {
            activity.requestExperience();
        }
    }
}
