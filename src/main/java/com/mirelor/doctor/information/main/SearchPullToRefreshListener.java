/*
 * Hooks pull-to-refresh on the search results list. Pulling down does nothing. Pulling up requests
 * more results for the text now in the search box, and the result callback advances the page
 * counter.
 */
package com.mirelor.doctor.information.main;

import android.util.Log;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class SearchPullToRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final DoctorSearchInfoActivity activity;

     SearchPullToRefreshListener(DoctorSearchInfoActivity activity) {
        this.activity = activity;
    }

    @Override
     public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
     }

    @Override
     public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
     Log.i("Search", "pull up");
     activity.requestSearch(activity.searchInput.getText().toString());
     }
}
