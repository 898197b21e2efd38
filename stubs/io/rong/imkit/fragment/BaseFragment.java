package io.rong.imkit.fragment;

import android.support.v4.app.Fragment;

/**
 * Stand-in for RongCloud IMKit's BaseFragment (RongCloud is not served by any registry here): a
 * support Fragment that answers the back key and restores its views.
 */
public abstract class BaseFragment extends Fragment {

    /** True when the fragment used the back key. */
    public abstract boolean onBackPressed();

    public abstract void onRestoreUI();
}
