/*
 * Keeps the FragmentManager passed to setup so that getFragment can find a tab's fragment by its
 * tag.
 */
package com.mirelor.common.ui.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 主界面底部标签的FragmentTabHost，可按标签取得其Fragment
 */
public class MyFragmentTabHost extends FragmentTabHost {

    private FragmentManager fragmentManager;

    public MyFragmentTabHost(Context context) {
        super(context);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        // The manager is stored after super.setup, so getFragment works only once setup has run.
        fragmentManager = manager;
    }

    /**
     * @param tag 标签
     * @return 该标签的Fragment，尚未显示过时为null
     */
    public Fragment getFragment(String tag) {
        // Returns null before setup, and also when no fragment with that tag has been added.
        return fragmentManager == null ? null : fragmentManager.findFragmentByTag(tag);
    }
}
