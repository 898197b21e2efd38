package com.mirelor.message.adapter;

import android.view.View;

/**
 * 列表项开关状态改变的监听
 */
public interface OnItemStateChangedListener {

    /**
     * @param view           the switch
     * @param itemData       the item's data
     * @param position       the item's position
     * @param isChecked      the new state
     * @param isUserOperator true when the user changed it, false when code did
     */
    void onItemStateChanged(View view, Object itemData, int position, boolean isChecked, boolean isUserOperator);
}
