/*
 * Toggles the checked state of the tapped patient in the picker list and refreshes the adapter so
 * the row redraws. The patient comes from the AdapterView at the tapped position, so the adapter's
 * items must be ModelPatient objects. Neither the select-all box nor the flag is touched.
 */
package com.mirelor.doctor.account.main;

import android.view.View;
import android.widget.AdapterView;

import com.mirelor.common.logger.Logger;
import com.mirelor.doctor.patients.bean.ModelPatient;

/**
 * 可选择病人点击监听
 *
 */
class PatientItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 要关联的核心Activity
     */
    final DoctorAccountSelectPatientActivity activity;

    /**
     * 可选择病人点击监听
     *
     * @param activity 要关联的核心Activity
     */
    PatientItemClickListener(DoctorAccountSelectPatientActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.i("TAG", "当前位置" + position);
        ModelPatient patient = (ModelPatient) parent.getItemAtPosition(position);
        patient.setIsChecked(!patient.isChecked());
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }

    }
}
