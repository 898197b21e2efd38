/*
 * Records the time reported by a question-list pager as the activity's lastClickTime and, for a
 * signed-in non-temporary user, shows the right icon's red point when that time is later than the
 * user's stored my-question last click.
 */
package com.mirelor.askdoctor.main;

import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.adapter.QuestionListPagerAdapter;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.user.db.bean.User;

final class MainTabRedPointListener implements QuestionListPagerAdapter.ShowRedPointListener{
    final AskDoctorMainActivity activity;
    MainTabRedPointListener(AskDoctorMainActivity activity){
        this.activity = activity;
    }
    @Override
    public void show(long time) {
        activity.lastClickTime = time;
        User user = ((AppContext)activity.getBaseContext().getApplicationContext()).getActiveUser();
        if (user != null && !user.isTemp()){   //非临时用户
            activity.setRightIconShowRedPoint(time > AppSettings.getInstance(activity).getMyQuestionLastClick(activity.getUserSn()));
        }
    }
}
