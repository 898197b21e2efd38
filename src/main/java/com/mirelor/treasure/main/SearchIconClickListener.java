package com.mirelor.treasure.main;

import android.content.Intent;
import android.view.View;

/**
 * Shows the search page of the treasure pager (page 2), or the search screen where the knowledge
 * page has no pager.
 */
class SearchIconClickListener implements View.OnClickListener {
    final TreasureKnowledgeFragment knowledgeFragment;

    SearchIconClickListener(TreasureKnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onClick(View v) {
        if (!FavoriteClickListener.showPage(knowledgeFragment, 2)) {
            knowledgeFragment.startActivity(new Intent(knowledgeFragment.getActivity(), TreasureSearch.class));
        }
    }
}
