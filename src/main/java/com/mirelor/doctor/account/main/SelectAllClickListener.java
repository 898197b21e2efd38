/*
 * Click handler for the select-all row: it sets the activity's flag, then flips checkAllBox, so
 * PatientCheckAllListener sees flag true and copies the new state to every patient. The flag must
 * be set first, or the change listener ignores the toggle.
 */
package com.mirelor.doctor.account.main;

import android.view.View;
import android.widget.CheckBox;

class SelectAllClickListener implements View.OnClickListener {

    /**
     * 要关联的核心Activity
     */
    final DoctorAccountSelectPatientActivity activity;

    /**
     * 全选监听
     * 选择全选需要处理
     * 取消全选需要处理
     * @param activity 要关联的核心Activity
     */
    SelectAllClickListener(DoctorAccountSelectPatientActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.flag = true;
        if(activity.checkAllBox.isChecked()){
            activity.checkAllBox.setChecked(false);
        }else{
            activity.checkAllBox.setChecked(true);
        }
    }
}
