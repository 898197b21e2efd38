/*
 * Handles taps on a doctor reply view by starting a chat with the tapped user whenever an sn is
 * known.
 */
package com.mirelor.askdoctor.main;

import android.text.TextUtils;

import com.mirelor.askdoctor.main.views.DoctorQuestionedView;
import com.mirelor.askdoctor.navigation.ActivityRouter;

class DoctorViewClickListener implements DoctorQuestionedView.OnDoctorUserClickListener {
    final QuestionDetailActivity activity;

    DoctorViewClickListener(QuestionDetailActivity context) {
        activity = context;
    }

    @Override
    public void onHeadClick(String userName, String userSN) {
        // Only a head tap without an sn has a fallback, which opens router target 10011; the other
        // two callbacks ignore an empty sn.
        if (!TextUtils.isEmpty(userSN)) {
            activity.startChatWithUser(userSN, userName);
        }else {
            ActivityRouter.getInstance(activity.getBaseContext()).showActivity(10011);
        }
    }

    @Override
    public void onClick(String userName, String userSN) {
        if (!TextUtils.isEmpty(userSN)) {
            activity.startChatWithUser(userSN, userName);
        }


    }

    @Override
    public void onItemClick(String userName, String userSN, int position) {
        if (!TextUtils.isEmpty(userSN)) {
            activity.startChatWithUser(userSN, userName);
        }
    }
}
