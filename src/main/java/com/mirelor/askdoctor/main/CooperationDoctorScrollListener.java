/*
 * Copies the list's scroll state into the static CooperationDoctorAdapter.LV_STATE and redraws the
 * adapter's rows whenever the list comes to rest.
 */
package com.mirelor.askdoctor.main;

import android.widget.AbsListView;

import com.mirelor.askdoctor.main.adapter.CooperationDoctorAdapter;

/**
 * Scrolling listener for {@link com.mirelor.askdoctor.main.CooperationDoctorListActivity}.
 */
class CooperationDoctorScrollListener implements AbsListView.OnScrollListener {

    private final CooperationDoctorListActivity activity;

    /**
     * The constructor that has one parameter: CooperationDoctorListActivity instance.
     *
     * @param activity The CooperationDoctorListActivity instance.
     */
    CooperationDoctorScrollListener(CooperationDoctorListActivity activity) {
        this.activity = activity;
    }

    /**
     * Position changes are ignored; only transitions between scroll states matter here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // LV_STATE is static, so every CooperationDoctorAdapter instance sees the state last
        // reported by any list using this listener.
        CooperationDoctorAdapter.LV_STATE = scrollState;
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 当不滚动时
            // Rows bound while LV_STATE was non-idle are rebound here once the list stops.
            activity.adapter.notifyDataSetChanged();
        }

    }
}
