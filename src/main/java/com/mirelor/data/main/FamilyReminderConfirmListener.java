/*
 * Sends a family reminder once the dialog's right button is tapped. The stored sn goes out as f_sn
 * to REMINDER_FAMILY through the Volley client, and FamilyReminderResponseListener reads this
 * object's fragment to show the outcome. Each tap sends a new request.
 */
package com.mirelor.data.main;

import android.view.View;

import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.main.UserApiUrls;

import java.util.HashMap;
import java.util.Map;

class FamilyReminderConfirmListener implements NetworkUtils.RightButtonListener {

    final DataFragment fragment;

    final String sn;

    FamilyReminderConfirmListener(DataFragment fragment, String sn) {

        this.fragment = fragment;
        this.sn = sn;
    }

    @Override
    public void onRightButtonClick(View v) {

        Map<String, String> request = new HashMap<String, String>();
        request.put("f_sn", sn);
        VolleyNetClient.getClient(fragment.getActivity().getApplicationContext()).requestJsonDataNew(
                UserApiUrls.REMINDER_FAMILY, request, true, new FamilyReminderResponseListener(this));
    }
}
