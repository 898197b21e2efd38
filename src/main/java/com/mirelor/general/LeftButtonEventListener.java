/*
 * Left-button callback for a NetworkUtils dialog. Its only action is to report analytics event c13
 * through MobclickAgent, using the fragment's activity as context.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

class LeftButtonEventListener implements NetworkUtils.LeftButtonListener {
    final RecordFragment fragment;

    LeftButtonEventListener(RecordFragment recordFragment) {
        fragment = recordFragment;
    }

    @Override
    public void onLeftButtonClick(View view) {
        MobclickAgent.onEvent(fragment.getActivity(), "c13");
    }
}
