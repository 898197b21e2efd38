/*
 * Provides the ask-doctor module as one eagerly created instance named "askdoctor" with database
 * version 0. It hands out the ask-doctor ActivityRouter, built from the application context rather
 * than from the caller's context.
 */
package com.mirelor.askdoctor;

import android.content.Context;

import com.mirelor.askdoctor.navigation.ActivityRouter;
import com.mirelor.common.module.AppModule;

/**
 * The ask-doctor module: it opens the ask-doctor screens by their numbers (10000...).
 */
public class AskDoctorModule extends AppModule {

    private static final int DB_VER = 0;

    private static AskDoctorModule sSingleton = new AskDoctorModule();

    private AskDoctorModule() {
        super("askdoctor", DB_VER);
    }

    public static AskDoctorModule getInstance() {
        return sSingleton;
    }

    @Override
    public com.mirelor.common.module.ActivityRouter getRouter(Context context) {
        return ActivityRouter.getInstance(context.getApplicationContext());
    }
}
