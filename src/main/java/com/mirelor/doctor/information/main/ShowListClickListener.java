package com.mirelor.doctor.information.main;

import android.view.View;

/**
 * User clicked article list refresh.
 */
class ShowListClickListener implements View.OnClickListener {

    /* Reference */
    final DoctorArticleListActivity activity;

    /**
     * Constructor of this listener with it main instance.
     * @param activity Main instance.
     */
    ShowListClickListener(DoctorArticleListActivity activity) {
        this.activity = activity;
    }

    /**
     * User clicked.
     * @param v Widget
     */
    @Override
    public void onClick(View v) {
        activity.failedLayout.setVisibility(View.INVISIBLE);
        activity.listView.setVisibility(View.VISIBLE);
        activity.listView.setRefreshing();
    }
}
