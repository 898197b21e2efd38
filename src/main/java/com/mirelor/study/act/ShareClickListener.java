/*
 * Opens sharing for the item shown in the study detail activity when the network is up, and
 * otherwise toasts a network error. Type 1 items get a description built from calories and star
 * count and log one analytics event. Type 3 items log another event, and other types share with an
 * empty description. The share manager receives the item's image url, name and abstract.
 */
package com.mirelor.study.act;

import android.view.View;
import android.webkit.WebView;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

class ShareClickListener implements android.view.View.OnClickListener {
    final com.mirelor.study.act.StudyDetailActivity activity;

    ShareClickListener(com.mirelor.study.act.StudyDetailActivity thisArg) {
        super();
        activity = thisArg;
    }

    @Override
    public void onClick(View view) {
        String description;

        if(com.mirelor.common.utils.NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            description = "";
            // parseInt("1") yields 1, so this is the same type 1 check used elsewhere.
            if(activity.storageBean != null && activity.storageBean.getType() == Integer.parseInt("1")) {
                description = activity.getString(R.string.food_share_description, new Object[] {activity.storageBean.getCalories(), Integer.valueOf(activity.storageBean.getStarnum())});
                MobclickAgent.onEvent(activity, "c116");
            }

            if(activity.storageBean != null && activity.storageBean.getType() == 3) {
                MobclickAgent.onEvent(activity, "c135");
            }

            com.mirelor.third.share.ShareManager sh = new com.mirelor.third.share.ShareManager(activity, new WebView(activity.context));
            sh.setShareContent(null, activity.storageBean.getImageurl(), activity.storageBean.getName(), activity.storageBean.getAbstractInfo(), description);
        } else {
            ToastUtils.ToastMessage(activity.getBaseContext(), activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
