/*
 * Shows the picked weight. The picker index is offset by 10, so index 0 shows 10 and index 60
 * shows 70.
 */
package com.mirelor.user.main;

import com.mirelor.data.views.PickerView;

/**
 *   体重数据选择监听
 *
 */
class WeightPickerListener implements PickerView.OnSelectListener {
    final UserSelectHeightWeight activity;

    WeightPickerListener(UserSelectHeightWeight activity){
        this.activity = activity;
    }

    @Override
    public void onSelect(int text) {
        activity.weightText.setText(String.valueOf(text+ 10));	//	设置选择的体重
    }

}
