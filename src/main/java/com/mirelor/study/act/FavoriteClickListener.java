/*
 * Toggles the favorite state of the item shown in the study detail activity. The text of the
 * current right icon stands for the state. When it equals the "selected" favorite icon string, the
 * click calls setFavorite(0); otherwise it calls setFavorite(1). Temporary users get a login
 * dialog instead, and without a network a toast is shown.
 */
package com.mirelor.study.act;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

class FavoriteClickListener implements android.view.View.OnClickListener {
    final com.mirelor.study.act.StudyDetailActivity activity;

    FavoriteClickListener(com.mirelor.study.act.StudyDetailActivity thisArg) {
        super();
        activity = thisArg;
    }

    @Override
    public void onClick(View view) {
        if(com.mirelor.common.utils.NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            // While no icon is set the state is unknown, so the click does nothing.
            if(activity.getRightIcon(0) == null) {
                return;
            }
            if(com.mirelor.common.utils.NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
                if(activity.appContext.getActiveUser().isTemp()) {
                    com.mirelor.common.utils.NetworkUtils.showLoginDialog(activity, activity.getResources().getString(R.string.user_favorite_context));
                } else if(activity.getRightIcon(0).equals(activity.getResources().getString(R.string.icon_string_shoucangxuanding))) {
                    activity.setFavorite(0);
                } else {
                    // Type 1 and type 3 items log different analytics events before the favorite
                    // is added; other types log none.
                    if(activity.storageBean.getType() == 1) {
                        MobclickAgent.onEvent(activity, "c115");
                    } else if(activity.storageBean.getType() == 3) {
                        MobclickAgent.onEvent(activity, "c134");
                    }

                    activity.setFavorite(1);
                }

            } else {
                ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
            }
        } else {
            ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
