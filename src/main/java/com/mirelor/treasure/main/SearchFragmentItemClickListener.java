/*
 * Forwards taps in the TreasureSearchFragment result list to CollectItemClickListener.openArticle,
 * together with the fragment's adapter.
 */
package com.mirelor.treasure.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped article, marked read, as the collections list does.
 */
class SearchFragmentItemClickListener implements AdapterView.OnItemClickListener {
    final TreasureSearchFragment searchFragment;

    SearchFragmentItemClickListener(TreasureSearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The host activity is passed as the context, so the tap is handled through the activity
        // the fragment is attached to.
        CollectItemClickListener.openArticle(adapterView, position, searchFragment.adapter, searchFragment.getActivity());
    }
}
