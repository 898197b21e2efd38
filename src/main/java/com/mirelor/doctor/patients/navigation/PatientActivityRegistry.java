/*
 * Registers seven patient-related screens under the integer codes 16001 to 16007 in the
 * activityMap inherited from ActivityRouter, so callers can look up an activity class by number.
 * One instance is built lazily and shared, and the registrations happen once, in the private
 * constructor.
 */
package com.mirelor.doctor.patients.navigation;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.doctor.data.DoctorPatientDataActivity;
import com.mirelor.doctor.patients.main.DoctorOperationActivity;
import com.mirelor.doctor.patients.main.DoctorPatientsRemarkActivity;
import com.mirelor.doctor.patients.main.DoctorQuestionDetailActivity;
import com.mirelor.doctor.patients.main.DoctorRankingUserActivity;
import com.mirelor.doctor.patients.main.DoctorSearchPatientActivity;
import com.mirelor.doctor.patients.main.PatitentMoreInfoActivity;

public class PatientActivityRegistry extends ActivityRouter{

    private static PatientActivityRegistry singleton = null;

    /**
     * The context from the first call builds the instance; contexts passed on later calls are
     * ignored because the existing singleton is returned.
     */
    public static PatientActivityRegistry getInstance(Context context){
        if(singleton == null){
            synchronized (PatientActivityRegistry.class){
                // Checked again under the class lock, so a thread that waited on the lock does not
                // build a second registry.
                if(singleton == null){
                    singleton = new PatientActivityRegistry(context);
                }
            }
        }
        return singleton;
    }

    private PatientActivityRegistry(Context context) {
        super(context);
        activityMap.put(16001, DoctorSearchPatientActivity.class);
        activityMap.put(16002, DoctorRankingUserActivity.class);
        activityMap.put(16003, DoctorOperationActivity.class);
        activityMap.put(16004, DoctorPatientDataActivity.class);
        activityMap.put(16005, DoctorPatientsRemarkActivity.class);
        activityMap.put(16006, DoctorQuestionDetailActivity.class);
        activityMap.put(16007, PatitentMoreInfoActivity.class);
    }
}
