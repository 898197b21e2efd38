/*
 * Right-button callback for a NetworkUtils dialog. It reports analytics event c14, then cancels
 * the pending reminder through the fragment's cancelReminder.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

class RightButtonEventListener implements NetworkUtils.RightButtonListener {
    final RecordFragment fragment;

    RightButtonEventListener(RecordFragment recordFragment) {
        this.fragment = recordFragment;
    }

    @Override
    public void onRightButtonClick(View view) {
        MobclickAgent.onEvent(fragment.getActivity(), "c14");
        //点击取消事件
        fragment.cancelReminder();
    }
}
