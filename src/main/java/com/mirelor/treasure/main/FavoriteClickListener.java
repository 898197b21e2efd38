package com.mirelor.treasure.main;

import android.view.View;
import android.view.ViewParent;

import com.mirelor.treasure.view.TreasureViewPager;

/**
 * Shows the collections page (page 1 of the treasure pager that holds the knowledge page).
 */
class FavoriteClickListener implements View.OnClickListener {
    final TreasureKnowledgeFragment knowledgeFragment;

    FavoriteClickListener(TreasureKnowledgeFragment knowledgeFragment) {
        this.knowledgeFragment = knowledgeFragment;
    }

    @Override
    public void onClick(View v) {
        showPage(knowledgeFragment, 1);
    }

    /** Shows a page of the treasure pager holding the fragment; false where there is none. */
    static boolean showPage(TreasureKnowledgeFragment fragment, int page) {
        View view = fragment.getView();
        ViewParent parent = view == null ? null : view.getParent();
        while (parent != null && !(parent instanceof TreasureViewPager)) {
            parent = parent.getParent();
        }
        if (parent == null) {
            return false;
        }
        ((TreasureViewPager) parent).setCurrentItem(page);
        return true;
    }
}
