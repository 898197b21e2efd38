/*
 * Pager adapter that turns each PageItem into a new GuardFragment built from that item's args. As
 * a FragmentStatePagerAdapter it may destroy off-screen fragments and call getItem again later,
 * keeping only their saved state.
 */
package com.mirelor.main.ui.guard.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.mirelor.main.ui.guard.GuardFragment;

import java.util.ArrayList;

/**
 * Class descriptions: 欢迎界面的Fragment动态加载
 */
public class GuardPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds the caller's list itself, not a copy; getCount and every position index follow it.
     */
    private ArrayList<PageItem> pages;

    public GuardPagerAdapter(FragmentManager fm, ArrayList<PageItem> pages) {
        super(fm);
        this.pages = pages;
    }

    private Fragment createFragment(int position) {
        Fragment fragment = GuardFragment.newInstance(pages.get(position).args);

        return fragment;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {

        // Returns a fresh fragment on every call; the pager keeps it, so this class holds no
        // instance.
        return createFragment(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).title;
    }

    public static class PageItem {
        public String title;
        public Bundle args;
    }
}
