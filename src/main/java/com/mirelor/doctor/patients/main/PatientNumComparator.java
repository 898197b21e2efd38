/*
 * Orders patients by num, highest first. For nums "3" and "7", compare returns 7 - 3 = 4, which
 * places the second patient first. Each num must parse as an int, or NumberFormatException is
 * thrown.
 */
package com.mirelor.doctor.patients.main;

import com.mirelor.doctor.patients.bean.ModelPatient;

import java.util.Comparator;

class PatientNumComparator implements Comparator<ModelPatient> {

    final DoctorPatientsListFragment fragment;

    PatientNumComparator(DoctorPatientsListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public int compare(ModelPatient object1, ModelPatient object2) {
        return Integer.parseInt(object2.getNum()) - Integer.parseInt(object1.getNum());
    }
}
