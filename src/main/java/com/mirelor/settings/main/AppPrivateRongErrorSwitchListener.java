/*
 * On the private configuration screen, stores the switch's new state as the send-Rong-error
 * setting for the sn value given when the listener was made.
 */
package com.mirelor.settings.main;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.ui.views.SlideSwitch;

/**
 * Stores the user's switch for sending Rong errors.
 */
class AppPrivateRongErrorSwitchListener implements SlideSwitch.OnChangedListener {

    final AppPrivateConfigurationActivity activity;
    final AppSettings settings;
    /**
     * The setting is stored under this value, so each sn keeps its own switch state.
     */
    final String sn;

    AppPrivateRongErrorSwitchListener(AppPrivateConfigurationActivity activity, AppSettings settings, String sn) {
        this.activity = activity;
        this.settings = settings;
        this.sn = sn;
    }

    @Override
    public void onChanged(SlideSwitch switchView, boolean isChecked, boolean isNeedSync) {
        // Saved on every change; isNeedSync is ignored.
        settings.setSendRongError(sn, isChecked);
    }
}
