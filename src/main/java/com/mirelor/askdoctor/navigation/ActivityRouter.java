/*
 * Maps numeric page codes of the ask-doctor module to activity classes in activityMap, which this
 * class inherits from the common ActivityRouter. Callers pass a code to showActivity, as
 * AskDoctorMainActivity does with 10002. getInstance keeps one shared router.
 */
package com.mirelor.askdoctor.navigation;

import android.content.Context;

import com.mirelor.askdoctor.main.AskDoctorMainActivity;
import com.mirelor.askdoctor.main.AskQuestionActivity;
import com.mirelor.askdoctor.main.ConsultationTimeActivity;
import com.mirelor.askdoctor.main.CooperationDoctorListActivity;
import com.mirelor.askdoctor.main.DoctorInformationActivity;
import com.mirelor.askdoctor.main.ExpertDoctorDetailActivity;
import com.mirelor.askdoctor.main.ExpertTeamActivity;
import com.mirelor.askdoctor.main.MyDoctorDetailActivity;
import com.mirelor.askdoctor.main.MyQuestionActivity;
import com.mirelor.askdoctor.main.QuestionDetailActivity;
import com.mirelor.askdoctor.main.QuestionSearchActivity;

/**
 * 问医生模块的页面跳转，按编号打开对应的Activity。
 */
public class ActivityRouter extends com.mirelor.common.module.ActivityRouter {
    private static ActivityRouter singleton = null;

    public ActivityRouter(Context context) {
        super(context);
        // Codes skip numbers; 10004 and 10005, for example, are not put here.
        activityMap.put(10000, AskDoctorMainActivity.class);
        activityMap.put(10001, MyQuestionActivity.class);
        activityMap.put(10002, AskQuestionActivity.class);
        activityMap.put(10003, QuestionDetailActivity.class);
        activityMap.put(10006, QuestionSearchActivity.class);
        activityMap.put(10009, CooperationDoctorListActivity.class);
        activityMap.put(10011, ExpertTeamActivity.class);
        activityMap.put(10012, DoctorInformationActivity.class);
        activityMap.put(10013, ConsultationTimeActivity.class);
        activityMap.put(10016, MyDoctorDetailActivity.class);
        activityMap.put(10017, ExpertDoctorDetailActivity.class);
    }

    /**
     * Double-checked creation: the router is built once with the first context passed, and later
     * calls return it and ignore their context.
     */
    public static ActivityRouter getInstance(Context context) {
        if (singleton == null) {
            synchronized (ActivityRouter.class) {
                if (singleton == null) {
                    singleton = new ActivityRouter(context);
                }
            }
        }
        return singleton;
    }
}
