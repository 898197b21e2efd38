/*
 * Lazily created single instance of the patients module. The first getInstance call builds it with
 * the name "DoctorPatients" and database version 1, and getRouter returns the patient activity
 * registry for the given context.
 */
package com.mirelor.doctor.patients;

import android.content.Context;

import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.module.AppModule;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;

/**
 * The doctor flavour's patients module: it registers the patient screens (ids 16001 to 16007)
 * with the app's launcher.
 */
public class PatientsModule extends AppModule {

    private static final int DB_VER = 1;
    private static PatientsModule sSingleton;

    private PatientsModule(Context context) {
        super(context, "DoctorPatients", DB_VER);
    }

    public static PatientsModule getInstance(Context context) {
        if (sSingleton == null) {
            // The application context is stored rather than the caller's, so the static instance
            // does not keep an activity alive.
            sSingleton = new PatientsModule(context.getApplicationContext());
        }
        return sSingleton;
    }

    @Override
    public ActivityRouter getRouter(Context context) {
        return PatientActivityRegistry.getInstance(context);
    }
}
