/*
 * Shows StudyPagerAdapter's pages in a ViewPager tied to a tab indicator, with DrugLibPagerAdapter
 * adding the tab titles. The screen title comes from the "title" extra and falls back to the drugs
 * string when that extra or the whole bundle is missing.
 */
package com.mirelor.study.act;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.study.adapter.StudyPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

/**
 * 药物库: the insulin and oral-drug lists (StudyPagerAdapter) under a tab indicator. The "title"
 * extra names the screen.
 */
public class StudyDrugLibActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.study_drug_lib_activity);
        Bundle extras = getIntent().getExtras();
        String title = extras == null ? null : extras.getString("title");
        setTitle(title != null ? title : getString(R.string.drugs));
        ViewPager pager = (ViewPager) findViewById(R.id.vp_content);
        // The adapter is set before setViewPager because the indicator reads its tabs from the
        // pager's adapter.
        pager.setAdapter(new DrugLibPagerAdapter(this));
        ((TabPageIndicator) findViewById(R.id.tpi_title)).setViewPager(pager);
    }

    /** Names the two pages of StudyPagerAdapter for the indicator. */
    static class DrugLibPagerAdapter extends StudyPagerAdapter {
        private final String[] titles;

        DrugLibPagerAdapter(StudyDrugLibActivity activity) {
            super(activity);
            // Index 0 is insulin and index 1 is oral drugs; this order matches the pages
            // StudyPagerAdapter supplies.
            titles = new String[] {activity.getString(R.string.insulin), activity.getString(R.string.oral_drugs)};
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside 0..1 throws ArrayIndexOutOfBoundsException.
            return titles[position];
        }
    }
}
