/*
 * Keeps the two tab headers of MyQuestionActivity in step with the pager and clears the
 * comment-tab red point when its page is opened.
 */
package com.mirelor.askdoctor.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirelor.common.keys.AppSettings;

class MyQuestionPageListener implements ViewPager.OnPageChangeListener {
    final MyQuestionActivity activity;

    MyQuestionPageListener(MyQuestionActivity context) {
        activity = context;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        activity.askTab.setSelected(position == 0);
        activity.commTab.setSelected(position == 1);
        // Storing lastCommTime makes it the seen mark: with lastCommTime 500 and a stored 300, 500
        // is saved and the dot is hidden, and a later showCommTab(500) keeps it hidden.
        if (position == 1 && activity.lastCommTime > AppSettings.getInstance(activity).getMyCommLastClick(activity.getUserSn())) {
            AppSettings.getInstance(activity).setMyCommLastClick(activity.getUserSn(), activity.lastCommTime);
            activity.commRedPoint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
