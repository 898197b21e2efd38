package com.mirelor.doctor.information;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pull down reloads the favourites from the first page, pull up loads the next page.
 */
class FavoriteRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final DoctorInfoSaveActivity owner;

    FavoriteRefreshListener(DoctorInfoSaveActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.requestFavorites(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        owner.requestFavorites(false);
    }
}
