/*
 * Debug checkbox listener that writes its checked state into deviceService.offsetDown. It does not
 * touch offsetUp, so both flags can be true at once.
 */
package com.mirelor.data.test;

import android.widget.CompoundButton;

class OffsetDownCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TestDebugSetting setting;

    OffsetDownCheckedListener(TestDebugSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        setting.deviceService.offsetDown = isChecked;
    }
}
