/*
 * Checkbox listener that mirrors its checked state into deviceService.offsetUp, independently of
 * the offsetDown flag that OffsetDownCheckedListener sets.
 */
package com.mirelor.data.test;

import android.widget.CompoundButton;

class OffsetUpCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final TestDebugSetting setting;

    OffsetUpCheckedListener(TestDebugSetting setting) {
        this.setting = setting;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        setting.deviceService.offsetUp = isChecked;
    }
}
