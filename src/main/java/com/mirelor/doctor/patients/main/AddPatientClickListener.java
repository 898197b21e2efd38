/*
 * Handles a tap on the add-patient control: it records the Add_Patient analytics event against the
 * fragment's appContext, then asks the PatientActivityRegistry for the fragment's host activity to
 * show screen 16001.
 */
package com.mirelor.doctor.patients.main;

import android.view.View;

import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.umeng.analytics.MobclickAgent;

/**
 * 添加患者按钮点击事件
 *
 */
class AddPatientClickListener implements View.OnClickListener {
    final DoctorPatientsListFragment fragment;

    AddPatientClickListener(DoctorPatientsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(fragment.appContext, UiIdentifiers.Add_Patient);
        PatientActivityRegistry reg = PatientActivityRegistry.getInstance(fragment.getActivity());
        reg.showActivity(16001);
    }
}
