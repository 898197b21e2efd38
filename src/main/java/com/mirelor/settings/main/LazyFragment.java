/*
 * Runs lazyLoad each time the fragment is marked visible to the user and tracks that state in
 * visible; subclasses supply lazyLoad and can call onUserVisible directly.
 */
package com.mirelor.settings.main;

import android.support.v4.app.Fragment;

/**
 * 1、Fragment可见可不见时自动调用
 * 2、其他意外情况需手动调用onUserVisible
 */
public abstract class LazyFragment extends Fragment {
    /**
     * Mirrors the last hint passed to setUserVisibleHint.
     */
    protected boolean visible;


    protected abstract void lazyLoad();
    protected void onUserVisible(){
        lazyLoad();
    }
    
    private void onUserInvisible(){}
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true;
            onUserVisible();
        } else {
            visible = false;
            onUserInvisible();
        }
    }
}
