/*
 * Supplies a two-page pager of SimpleListFragment instances, with page 0 for insulin and page 1
 * for oral drugs. Each page's fragment gets a from argument naming its list, and an analytics
 * event is logged when it is created.
 */
package com.mirelor.study.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;

import com.mirelor.study.fragments.SimpleListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.WeakHashMap;

 public class StudyPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private WeakHashMap<Integer,SimpleListFragment> fragments = new WeakHashMap<Integer, SimpleListFragment>();

    public StudyPagerAdapter(FragmentActivity context) {
        super(context.getSupportFragmentManager());
        this.context = context;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int i) {
        // A cached fragment is returned when one is present; otherwise a new one is built.
        // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for
        // that page, so each event fires once per fragment creation.
        SimpleListFragment fragment = fragments.get(i);
        if (fragment == null) {
            Bundle args = new Bundle();
            switch (i) {
                case 0:
                    MobclickAgent.onEvent(context, "c130");
                    args.putString("from","from_insulin");
                    break;

                case 1:
                    MobclickAgent.onEvent(context, "c131");
                    args.putString("from","from_oral_drugs");
                    break;
            }

            fragment = (SimpleListFragment) Fragment.instantiate(context, SimpleListFragment.class.getName(), args);
        }

        return fragment;
    }
}
