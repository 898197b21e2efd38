/*
 * Forwards taps in the TreasureSearch result list to CollectItemClickListener.openArticle,
 * together with the tapped list, the position and the activity's adapter.
 */
package com.mirelor.treasure.main;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the tapped article, marked read, as the collections list does.
 */
class SearchActivityItemClickListener implements AdapterView.OnItemClickListener {
    final TreasureSearch searchActivity;

    SearchActivityItemClickListener(TreasureSearch searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The activity itself serves as the context for opening the article.
        CollectItemClickListener.openArticle(adapterView, position, searchActivity.adapter, searchActivity);
    }
}
