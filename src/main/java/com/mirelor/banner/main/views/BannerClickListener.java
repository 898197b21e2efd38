/*
 * Handles a tap on a banner image. If the notice's link resolves to a non-zero action code, the
 * tap is routed through AppActionRouter. Otherwise the tap needs a network connection. It then
 * records an analytics event, reports event type 1 to the server through the facade, opens route
 * 12004 with the notice's action as its "url", and passes the banner id to the settings cache.
 */
package com.mirelor.banner.main.views;

import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.utils.AppActionRouter;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.main.route.ActivityRouter;
import com.umeng.analytics.MobclickAgent;

/**
 * Banner的点击事件监听类
 */
class BannerClickListener implements View.OnClickListener {
    final BannerNotice notice;
    final BannerFacadeView facade;
    final int bannerId;

    BannerClickListener(BannerFacadeView facade, BannerNotice notice, int bannerId) {
        this.facade = facade;
        this.notice = notice;
        this.bannerId = bannerId;
    }

    @Override
    public void onClick(View v) {
        AppActionRouter.ActionRequest action = notice.get_link();
        // A null action or action code 0 means the link gives no in-app target, so the branch that
        // uses the notice's action text is taken.
        if (action!= null && action.actionCode != 0) {
            AppActionRouter.dispatch(action, facade.context);
        } else {
            // Offline taps only show a toast, so no event is reported and the id is not stored.
            if (!NetworkUtils.isNetworkConnected(facade.getContext())) {
                ToastUtils.ToastMessage(facade.getContext(), facade.getResources().getString(R.string.network_not_connected_tips));
                return;
            }
            MobclickAgent.onEvent("mirelor".equals("doctor")? facade.context : facade.getContext(), "mirelor".equals("doctor")? UiIdentifiers.BANNER: "c252");
            facade.uploadEvent(bannerId , 1);
            Bundle bundle = new Bundle();
            bundle.putString("url", notice.getAd_action());
            ActivityRouter.getInstance(facade.getContext()).showActivity(12004, bundle);
            facade.bannerCache.setDeleteBannerID(bannerId);
        }
    }
}
