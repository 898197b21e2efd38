/*
 * Right-button callback for a NetworkUtils dialog that opens the UserHealthInfo screen.
 */
package com.mirelor.general;

import android.content.Intent;
import android.view.View;

import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.main.UserHealthInfo;

class HealthInfoButtonListener implements NetworkUtils.RightButtonListener {
    final RecordFragment fragment;

    HealthInfoButtonListener(RecordFragment recordFragment) {
        fragment = recordFragment;
    }

    @Override
    public void onRightButtonClick(View view) {

        //健康资料更新
        Intent intent = new Intent(fragment.getActivity(), UserHealthInfo.class);
        // Launched through the fragment's own startActivity, with the fragment's activity as the
        // Intent context.
        fragment.startActivity(intent);
    }
}
