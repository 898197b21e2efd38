/*
 * On click, shares the scrollView content with the plug_mirelor text through a ShareManager
 * anchored to the scrollView itself. When no network connection is found, it shows a toast
 * instead.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareManager;

class DataOperationShareListener implements View.OnClickListener {

    DataOperationActivity activity;

    @Override
    public void onClick(View v) {

        if (NetworkUtils.isNetworkConnected(activity.getBaseContext()))
            new ShareManager(activity, activity.scrollView).setShareContent(
                    activity.scrollView, null, null, activity.getString(R.string.plug_mirelor));
        else
            ToastUtils.ToastMessage(activity.getBaseContext(),
                    activity.getString(R.string.invitefriends_computer_exception));
    }
}
