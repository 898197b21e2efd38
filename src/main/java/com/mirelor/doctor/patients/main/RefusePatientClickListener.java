/*
 * Forwards a tap in a dialog to the fragment. startProcessTask receives that dialog, the refuse
 * action's name and the patient's did, the same path that accepting takes with the apply action.
 */
package com.mirelor.doctor.patients.main;

import android.app.Dialog;
import android.view.View;

import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.message.MessageAction;

class RefusePatientClickListener implements View.OnClickListener {
    final DoctorPatientsListFragment fragment;
    final Dialog dialog;
    final ModelPatient patient;

    RefusePatientClickListener(DoctorPatientsListFragment fragment, Dialog dialog, ModelPatient patient) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.patient = patient;
    }

    @Override
    public void onClick(View v) {

        fragment.startProcessTask(dialog, MessageAction.ACTION_REFUSE.getActionName(), patient.getDid());
    }
}
