/*
 * Confirms a blood-pressure pick from two wheels. It turns the wheel indexes into values and
 * rejects unchanged or inconsistent readings. Otherwise it writes the values into the activity's
 * modelData, marks it modified and refreshes the pressure title row.
 */
package com.mirelor.data.main;

import android.content.DialogInterface;

import com.mirelor.R;
import com.mirelor.common.ui.views.WheelView;
import com.mirelor.common.utils.ToastUtils;

class PressureConfirmListener implements DialogInterface.OnClickListener {
    final DataOperationActivity activity;
    final WheelView diastolicWheel;
    final WheelView systolicWheel;

    PressureConfirmListener(DataOperationActivity activity,
                                   WheelView diastolicWheel,
                                   WheelView systolicWheel) {
        this.activity = activity;
        this.diastolicWheel = diastolicWheel;
        this.systolicWheel = systolicWheel;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Wheel index 0 maps to 30, the same offset PressureWheelAdapter uses, so index 50 gives
        // 80.
        int diastolic = diastolicWheel.getCurrentItem()+30;
        int systolic = systolicWheel.getCurrentItem()+30;
        // Picking the values already stored changes nothing, so there is no modify mark and no
        // score change.
        if(diastolic == activity.modelData.getDiastolic() && systolic == activity.modelData.getSystolic()){
            return;
        }
        if(diastolic > 0 || systolic > 0){
            // Diastolic must be strictly below systolic: 90/90 or 100/90 shows a toast and leaves
            // modelData untouched.
            if(diastolic >= systolic){
                ToastUtils.ToastMessage(activity,R.string.data_operation_diastolic_more_then_systolic);
                return;
            }
        }
        activity.modelData.setDiastolic(diastolic);
        activity.modelData.setSystolic(systolic);
        activity.modelData.markModify();

        //diastolic, systolic
        activity.pressureTitle.setRightText(activity.modelData.getDiastolic()+ "/" + activity.modelData.getSystolic() + " " +activity.getString(R.string.unit_pressure));
        activity.pressureTitle.setRightIcon(R.string.icon_string_shanchu);
        activity.pressureTitle.setLeftText(activity.getString(R.string.data_operation_pressure));

        // The score adjustment runs only on the first confirmed change, while hasUnusedFlag is
        // still false.
        if(!activity.hasUnusedFlag){
            activity.adjustScore(1, 5);
            activity.hasUnusedFlag = true;
        }
    }
}
