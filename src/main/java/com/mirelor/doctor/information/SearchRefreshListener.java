package com.mirelor.doctor.information;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down searches again from the first page, pull up loads the next page of results.
 */
class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final DoctorSearchInfoActivity owner;

    SearchRefreshListener(DoctorSearchInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.search(owner.searchInput.getText().toString(), true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.search(owner.searchInput.getText().toString(), false);
    }
}
