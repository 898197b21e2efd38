/*
 * On the app configuration screen, stores the test services switch as the developer mode flag
 * whenever it changes.
 */
package com.mirelor.settings.main;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.views.SlideSwitch;

/**
 * Stores the test services switch as the developer mode setting.
 */
class AppConfigTestSwitchListener implements SlideSwitch.OnChangedListener {

    final AppConfigurationActivity activity;
    final AppSettings settings;

    AppConfigTestSwitchListener(AppConfigurationActivity activity, AppSettings settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onChanged(SlideSwitch switchView, boolean isChecked, boolean isNeedSync) {
        // The flag is global, with no per-sn key, and is saved regardless of isNeedSync.
        settings.setDevelopeMode(isChecked);
    }
}
