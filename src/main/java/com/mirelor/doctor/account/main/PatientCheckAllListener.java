/*
 * Reacts to the select-all checkbox on the patient picker and copies its checked state to every
 * patient. It does this only while the activity's flag is true, which SelectAllClickListener sets
 * just before toggling the box. A checked change made with flag false leaves the patients
 * untouched. The flag is reset after every call, so each tap syncs the list at most once.
 */
package com.mirelor.doctor.account.main;

import android.widget.CompoundButton;

import com.mirelor.doctor.patients.bean.ModelPatient;

/**
 * 全选监听
 */
class PatientCheckAllListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * 要关联的核心Activity
     */
    final DoctorAccountSelectPatientActivity activity;

    /**
     * 选择全选需要处理
     * 取消全选需要处理
     * @param activity 要关联的核心Activity
     */
    PatientCheckAllListener(DoctorAccountSelectPatientActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        //仅在点击全选时才同步勾选所有病人
        if (activity.flag && activity.patients != null && activity.patients.size() > 0) {

            // Each patient gets the box's new state directly, so 3 patients with mixed states all
            // become checked when the box turns on.
            for (ModelPatient patient : activity.patients) {
                if (isChecked) {
                    patient.setIsChecked(true);

                } else {
                    patient.setIsChecked(false);
                }
                if (activity.adapter != null) {
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }
        // Reset even when patients is null or empty, so a true value never carries over to a later
        // change that did not come from the select-all click.
        activity.flag = false;
    }
}
