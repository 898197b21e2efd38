/*
 * Sends an add-friend message to the doctor in this row when the phone button is tapped. The text
 * is a string resource followed by the adapter's current activeUser name, and the send result goes
 * to SendMessageCallback, which reaches back into the adapter. Taps that
 * NetworkUtils.isDoubleClick reports as repeats are dropped before the analytics event is logged.
 */
package com.mirelor.askdoctor.main.adapter;

import android.view.View;

import com.mirelor.R;
import com.mirelor.askdoctor.main.bean.CooperationDoctor;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.utils.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

class CallDoctorClickListener implements View.OnClickListener {

        final CooperationDoctorAdapter adapter;
        final CooperationDoctor doctor;

        CallDoctorClickListener(CooperationDoctorAdapter adapter, CooperationDoctor doctor) {
            this.adapter = adapter;
            this.doctor = doctor;
        }

        @Override
        public void onClick(View view) {
            if(NetworkUtils.isDoubleClick()) {
                return;
            }

            MobclickAgent.onEvent(adapter.context, "callotherdoctor");

            MessagerManager.getClient(adapter.context).sendAddFriendMessage(this.doctor.getDocSn(), adapter.context.getString(R.string.message_friend_operation_content) + adapter.activeUser.getName(),
                    new SendMessageCallback(this));
        }
    }
