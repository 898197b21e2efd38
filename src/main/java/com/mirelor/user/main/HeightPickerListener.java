/*
 * Shows the picked height. The picker reports an index that is offset by 50, so index 0 shows 50
 * and index 120 shows 170.
 */
package com.mirelor.user.main;

import com.mirelor.data.views.PickerView;

/**
 *身高数据选择监听
 *
 */
class HeightPickerListener implements PickerView.OnSelectListener {
    final UserSelectHeightWeight activity;


    HeightPickerListener(UserSelectHeightWeight activity){
        this.activity = activity;
    }

    @Override
    public void onSelect(int text) {
        activity.heightText.setText(String.valueOf(text+ 50));// 设置选择的身高
    }
}
