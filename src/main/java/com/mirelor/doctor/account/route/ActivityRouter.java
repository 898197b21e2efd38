/*
 * Builds this module's lookup from numeric activity ids to activity classes, on top of a base
 * router that owns activityMap. The private constructor fills the map, and getInstance creates one
 * shared instance lazily, so callers can reach the router only through getInstance. Ids run from
 * 18201 to 18230, and four of them point to screens in the information and user packages rather
 * than the account package.
 */
package com.mirelor.doctor.account.route;

import android.content.Context;

import com.mirelor.doctor.account.main.CapturePictureActivity;
import com.mirelor.doctor.account.main.DoctorAccountActiveNoticeActivity;
import com.mirelor.doctor.account.main.DoctorAccountAttendActivity;
import com.mirelor.doctor.account.main.DoctorAccountAuthenticationActivity;
import com.mirelor.doctor.account.main.DoctorAccountBankActivity;
import com.mirelor.doctor.account.main.DoctorAccountGestureGuideActivity;
import com.mirelor.doctor.account.main.DoctorAccountGesturePassActivity;
import com.mirelor.doctor.account.main.DoctorAccountIncomeDetailActivity;
import com.mirelor.doctor.account.main.DoctorAccountIncomeListActivity;
import com.mirelor.doctor.account.main.DoctorAccountIntroductionActivity;
import com.mirelor.doctor.account.main.DoctorAccountLoginActivity;
import com.mirelor.doctor.account.main.DoctorAccountManagerActivity;
import com.mirelor.doctor.account.main.DoctorAccountMyAccountActivity;
import com.mirelor.doctor.account.main.DoctorAccountMyServiceActivity;
import com.mirelor.doctor.account.main.DoctorAccountNewActiveActivity;
import com.mirelor.doctor.account.main.DoctorAccountQRActivity;
import com.mirelor.doctor.account.main.DoctorAccountQRCapture;
import com.mirelor.doctor.account.main.DoctorAccountRegisterActivity;
import com.mirelor.doctor.account.main.DoctorAccountRegisterOverActivity;
import com.mirelor.doctor.account.main.DoctorAccountResetPasswordActivity;
import com.mirelor.doctor.account.main.DoctorAccountResetPhoneNumberActivity;
import com.mirelor.doctor.account.main.DoctorAccountResetUserNameActivity;
import com.mirelor.doctor.account.main.DoctorAccountSelectPatientActivity;
import com.mirelor.doctor.account.main.DoctorAccountSettingsActivity;
import com.mirelor.doctor.account.main.DoctorGeneralActivity;
import com.mirelor.doctor.account.main.DoctorServiceAdvisoryActivity;
import com.mirelor.doctor.information.main.DoctorInfoSaveActivity;
import com.mirelor.doctor.information.main.DoctorSearchInfoActivity;
import com.mirelor.user.main.GlycosylatedActivity;
import com.mirelor.user.main.UserCheckCodeActivity;

/**
 * Maps the doctor account module's numeric activity ids to their activity classes.
 */
public class ActivityRouter extends com.mirelor.common.module.ActivityRouter {

    /**
     * Shared instance. It stays null until the first getInstance call and is then returned for
     * every later call.
     */
    private static ActivityRouter singleton;

    /**
     * Private, so instances come only from getInstance. Each id from 18201 through 18230 is
     * registered exactly once below, so no entry replaces another.
     */
    private ActivityRouter(Context context){
        super(context);
        activityMap.put(18201, DoctorAccountLoginActivity.class);
        activityMap.put(18202, DoctorAccountRegisterActivity.class);
        activityMap.put(18203, DoctorAccountRegisterOverActivity.class);
        activityMap.put(18204, DoctorAccountMyAccountActivity.class);
        activityMap.put(18205, DoctorAccountAuthenticationActivity.class);
        activityMap.put(18206, DoctorAccountIntroductionActivity.class);
        activityMap.put(18207, DoctorAccountIncomeListActivity.class);
        activityMap.put(18208, DoctorAccountManagerActivity.class);
        activityMap.put(18209, DoctorAccountSettingsActivity.class);
        activityMap.put(18210, DoctorAccountResetPasswordActivity.class);
        // 18212 is registered before 18211. Lookups go by id, so the swapped order does not change
        // which class either id resolves to.
        activityMap.put(18212, DoctorAccountResetPhoneNumberActivity.class);
        activityMap.put(18211, DoctorAccountResetUserNameActivity.class);
        activityMap.put(18213, CapturePictureActivity.class);
        activityMap.put(18214, DoctorAccountBankActivity.class);
        activityMap.put(18215, DoctorAccountGesturePassActivity.class);
        activityMap.put(18216, DoctorAccountGestureGuideActivity.class);
        activityMap.put(18217, DoctorAccountQRActivity.class);
        activityMap.put(18218, DoctorAccountIncomeDetailActivity.class);
        // 18219 and 18220 map to classes from the information package, sharing this router's id
        // range with the account screens.
        activityMap.put(18219, DoctorInfoSaveActivity.class);
        activityMap.put(18220, DoctorSearchInfoActivity.class);
        activityMap.put(18221, DoctorAccountQRCapture.class);
        activityMap.put(18222, DoctorAccountActiveNoticeActivity.class);
        activityMap.put(18223,DoctorAccountNewActiveActivity.class);
        activityMap.put(18224,DoctorAccountSelectPatientActivity.class);
        activityMap.put(18225, DoctorAccountMyServiceActivity.class);
        activityMap.put(18226, DoctorServiceAdvisoryActivity.class);
        activityMap.put(18227, DoctorAccountAttendActivity.class);
        activityMap.put(18228, DoctorGeneralActivity.class);
        // 18229 and 18230 map to classes from the user package.
        activityMap.put(18229, UserCheckCodeActivity.class);
        activityMap.put(18230, GlycosylatedActivity.class);
    }

    /**
     * Double-checked creation: the outer null test skips the class lock once the instance exists.
     * The inner test, inside the lock, stops two threads that both saw null from each building a
     * router. Only the context from the call that creates the instance reaches the constructor,
     * and contexts passed on later calls are ignored.
     */
    public static ActivityRouter getInstance(Context context){
        if(singleton == null){
            synchronized (ActivityRouter.class){
                if(singleton == null){
                    singleton = new ActivityRouter(context);
                }
            }
        }
        // After the first call, this is the same object for every caller, whatever context they
        // pass.
        return singleton;
    }
}
