/*
 * Turns a carousel page tap into an article launch. It looks up the bean at the page's position in
 * the list given at construction, puts it and the article URL into a Bundle, and starts screen
 * 12004 for a result through ActivityRouter.
 */
package com.mirelor.treasure.main;

import android.os.Bundle;

import com.mirelor.main.route.ActivityRouter;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.treasure.view.RollViewPager;

import java.util.ArrayList;

/**
 * Opens the article behind a carousel page, with the same launch as a list tap.
 */
class CarouselClickListener implements RollViewPager.PagerClickListener {
    final TreasureKnowledgeFragment knowledgeFragment;
    final ArrayList<TreasureBean> beans;

    CarouselClickListener(TreasureKnowledgeFragment knowledgeFragment, ArrayList<TreasureBean> beans) {
        this.knowledgeFragment = knowledgeFragment;
        this.beans = beans;
    }

    @Override
    public void pagerClick(int position) {
        // The position indexes the list passed in, so that list has to follow the carousel's page
        // order; an index out of range throws IndexOutOfBoundsException.
        TreasureBean bean = beans.get(position);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        bundle.putString("from", "knowledge");
        // The article id fills the placeholder in TREASURE_CONTENT_NEW.
        bundle.putString("url", String.format(TreasureApiUrls.TREASURE_CONTENT_NEW, bean.getId()));
        ActivityRouter.getInstance(knowledgeFragment.getActivity()).showActivityForResult(knowledgeFragment.getActivity(), 12004, 12004, bundle);
    }
}
