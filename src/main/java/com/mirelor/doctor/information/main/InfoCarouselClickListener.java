/*
 * Handles a tap on a carousel page by opening screen 21001 with that page's category under "bean".
 * The page position indexes the given list, so pages must follow the list order.
 */
package com.mirelor.doctor.information.main;

import android.os.Bundle;

import com.mirelor.doctor.information.bean.ArticleModel;
import com.mirelor.doctor.information.module.InfoModuleRegistry;
import com.mirelor.treasure.view.RollViewPager;

import java.util.List;

/**
 * Opens the article list of the category behind a carousel page.
 */
class InfoCarouselClickListener implements RollViewPager.PagerClickListener {
    final DocInfo_InfoFragment fragment;
    final List<ArticleModel> models;

    InfoCarouselClickListener(DocInfo_InfoFragment fragment, List<ArticleModel> models) {
        this.fragment = fragment;
        this.models = models;
    }

    @Override
    public void pagerClick(int position) {
        // A fragment that is no longer attached has no activity to start a screen from, so the tap
        // is ignored.
        if (fragment.getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", models.get(position));
        InfoModuleRegistry.getInstance(fragment.getActivity()).showActivity(21001, bundle);
    }
}
