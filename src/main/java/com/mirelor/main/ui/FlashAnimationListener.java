/*
 * Reacts to the end of the splash animation. When LegacyDataChecker reports that old local data
 * needs migrating, a DoctorAccountModule is run with the activity's delayHandler; otherwise the
 * flash screen moves straight on to the next screen.
 */
package com.mirelor.main.ui;

import android.view.animation.Animation;

import com.mirelor.main.DoctorAccountModule;
import com.mirelor.oldVersion.legacydb.LegacyDataChecker;

class FlashAnimationListener implements Animation.AnimationListener {
    final FlashActivity activity;

    FlashAnimationListener(FlashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (LegacyDataChecker.isNeedMigrate(activity)) {
            DoctorAccountModule module = new DoctorAccountModule(activity, activity.delayHandler);
            module.execute();
        } else {
            activity.jumpToNext();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
