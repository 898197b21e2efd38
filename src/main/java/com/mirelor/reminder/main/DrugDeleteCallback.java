/*
 * When the dialog's right button is clicked, takes the adapter item at the stored position and
 * passes it, with that position, to the activity's onDelete.
 */
package com.mirelor.reminder.main;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;

/**
 * 删除指定位置的药品
 */
class DrugDeleteCallback implements NetworkUtils.RightButtonListener {

    final ReminderDrugPlanActivity activity;

    final int position;

    /**
     *
     * @param activity ReminderDrugPlanActivity
     * @param position int
     */
    DrugDeleteCallback(ReminderDrugPlanActivity activity, int position){
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onRightButtonClick(View v) {
        // The position is fixed when the callback is built, so the item fetched is whatever the
        // adapter holds at that index when the button is pressed.
        Object obj = activity.adapter.getItem(position);
        activity.onDelete(obj, position);
    }
}
