/*
 * Wheel adapter listing pressure values 30 through 300: 271 items, each shown as its index plus
 * 30, at most three digits wide.
 */
package com.mirelor.data.main;

import com.mirelor.common.ui.views.WheelAdapter;

class PressureWheelAdapter implements WheelAdapter {
    final DataOperationActivity activity;

    PressureWheelAdapter(DataOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getItem(int index) {
        return String.valueOf(index + 30);
    }

    @Override
    public int getItemsCount() {
        return 271;
    }

    @Override
    public int getMaximumLength() {
        return 3;
    }
}
