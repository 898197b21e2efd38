/*
 * Debug checkbox listener that sets deviceService.saveWav to the box's checked state on each
 * change, with no other side effect.
 */
package com.mirelor.data.test;

import android.widget.CompoundButton;

class SaveWavCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TestDebugSetting setting;

    SaveWavCheckedListener(TestDebugSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        setting.deviceService.saveWav = isChecked;
    }
}
