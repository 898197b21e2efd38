/*
 * Starts an invite share from the data operation screen. When a network connection exists, a
 * ShareManager anchored to bottomBar shares the scrollView content with the plug_mirelor text.
 * Offline, a toast with invitefriends_computer_exception is shown instead and nothing is shared.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.ShareManager;

class DataOperationInviteListener implements View.OnClickListener {

    final DataOperationActivity activity;

    DataOperationInviteListener(DataOperationActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        if (NetworkUtils.isNetworkConnected(activity.getBaseContext())) {
            new ShareManager(activity, activity.bottomBar).setShareContent(
                    activity.scrollView, null, null, activity.getString(R.string.plug_mirelor)
            );
        } else {
            ToastUtils.ToastMessage(activity.getBaseContext(),
                    activity.getString(R.string.invitefriends_computer_exception));
        }
    }
}
