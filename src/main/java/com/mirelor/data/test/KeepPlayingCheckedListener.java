/*
 * Checkbox listener that copies the checked state straight into deviceService.keepPlaying, so the
 * flag follows the box on every toggle.
 */
package com.mirelor.data.test;

import android.widget.CompoundButton;

class KeepPlayingCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TestDebugSetting setting;
    KeepPlayingCheckedListener(TestDebugSetting setting) {
        this.setting = setting;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setting.deviceService.keepPlaying = isChecked;
    }
}
