package com.mirelor.doctor.main;

import android.content.Context;

import com.mirelor.common.module.AppModule;

/**
 * The doctor flavour's main screen module. It holds no tables; its screen, DoctorMainActivity,
 * is routed by id 15000 through main.route.ActivityRouter.
 */
public class DoctorMainModule extends AppModule {

    private static final int DB_VER = 1;
    private static DoctorMainModule sSingleton;

    private DoctorMainModule(Context context) {
        super(context, "DoctorMain", DB_VER);
    }

    public static DoctorMainModule getInstance(Context context) {
        if (sSingleton == null) {
            sSingleton = new DoctorMainModule(context.getApplicationContext());
        }
        return sSingleton;
    }
}
