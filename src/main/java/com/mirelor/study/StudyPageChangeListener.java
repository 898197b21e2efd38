/*
 * Attached to the tab indicator by StudyFragment. On each page selection it logs an analytics
 * event and records the position in selectedPage. It then sets the common bar's back control:
 * pages above 0 get a control that scrolls back to tab 0. On tab 0 the control is hidden, or set
 * to reset the host's tabs, depending on the MainActivity tab widget.
 */
package com.mirelor.study;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mirelor.main.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

class StudyPageChangeListener implements ViewPager.OnPageChangeListener {
    final StudyFragment studyFragment;

    StudyPageChangeListener(StudyFragment studyFragment) {
        this.studyFragment = studyFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Valid positions run from 0 to sortTagBeans.size(), since page 0 is the recommend tab;
        // larger positions return early.
        if (studyFragment.sortTagBeans.size() < position) return;
        // The loop stops where i equals position, so the event is "c" plus 85+position; for
        // example, page 0 logs "c85" and page 2 logs "c87".
        for (int i = 0; i <= studyFragment.sortTagBeans.size(); i++) {
            if (position == i) {
                MobclickAgent.onEvent(studyFragment.getActivity(), "c" + String.valueOf(85 + i));
                break;
            }
        }

        studyFragment.selectedPage = position;

        // Fetches the bar here when onCreate ran under a different host or before the bar existed.
        if (studyFragment.commonBarView == null && studyFragment.getActivity() instanceof MainActivity) {
            studyFragment.commonBarView = ((MainActivity) studyFragment.getActivity()).getCommonBarView();
        }
        if (studyFragment.commonBarView == null) return;

        if (position > 0) {
            studyFragment.commonBarView.setBackToRecommand(true, new ScrollToRecommandListener(this));
        } else {
            // Without a MainActivity host there is no tab widget, so the back control is hidden.
            if (!(studyFragment.getActivity() instanceof MainActivity)
                    || ((MainActivity) studyFragment.getActivity()).getmTabHost().getTabWidget().getVisibility() == View.VISIBLE) {
                studyFragment.commonBarView.hideBackToRecommand();
            } else {
                // With the host's tab widget not visible, the control calls resetShowStudy through
                // TabResetClickListener.
                studyFragment.commonBarView.setBackToRecommand(false, new TabResetClickListener(this));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
