/*
 * Forwards a tap on the banner's delete icon to the view's current deleteListener, and does
 * nothing when none is set.
 */
package com.mirelor.banner.main.views;

import android.view.View;

/**
 * 图标删除事件监听类
 */
class DeleteClickListener implements View.OnClickListener {
    final BannerView view;

    DeleteClickListener(BannerView bannerView) {
        view = bannerView;
    }

    @Override
    public void onClick(View v) {
        if(view.deleteListener!=null) {
            view.deleteListener.onDeleteIconClick();
        }
    }
}
