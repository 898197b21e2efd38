/*
 * Right-button handler that posts the family member SN given at construction as "f_sn" to
 * UserApiUrls.REMINDER_FAMILY through VolleyNetClient, with a ToastJsonCallback built around this
 * listener.
 */
package com.mirelor.general;

import android.view.View;

import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.main.UserApiUrls;

import java.util.HashMap;
import java.util.Map;

class ReminderFamilyListener implements NetworkUtils.RightButtonListener {
    final RecordFragment fragment;
    final String sn;

    ReminderFamilyListener(RecordFragment fragment, String sn) {
        this.fragment = fragment;
        this.sn = sn;
    }

    @Override
    public void onRightButtonClick(View v) {
        String familysn = sn;// 子用户的SN
        Map<String, String> params = new HashMap<>();
        params.put("f_sn", familysn);
        // getActivity() must be non-null when the button is clicked, because its application
        // context is what creates the client.
        VolleyNetClient.getClient(fragment.getActivity().getApplicationContext())
                .requestJsonDataNew(UserApiUrls.REMINDER_FAMILY, params, true, new ToastJsonCallback(this));
    }
}
