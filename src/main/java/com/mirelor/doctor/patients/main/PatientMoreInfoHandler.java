/*
 * Handles patient-action results for the more-info screen on the handler's thread. Each message
 * closes the loading dialog, which must exist, and the connection dialog if it is showing. For a
 * refuse or delete result, msg.obj is the patient. Its conversation is removed, a success toast
 * appears, broadcast 35 carries the patient under "patient_key", and this activity and
 * DoctorRankingUserActivity are finished. Other actions change nothing else.
 */
package com.mirelor.doctor.patients.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;

/**
 * Main Handler实例
 *
 */
class PatientMoreInfoHandler extends Handler {
    final PatitentMoreInfoActivity activity;

    PatientMoreInfoHandler(PatitentMoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadingDialog.dismiss();
        if (activity.connectionDialog != null && activity.connectionDialog.isShowing())
            activity.connectionDialog.dismiss();

        DMessageAction action = DMessageAction.getActionById(msg.what);

        // 拒绝患者也就相当于删除了它
        if (action == DMessageAction.ACTION_REFUSE || action == DMessageAction.ACTION_DELETE) {

            // Storing the patient on the activity lets the conversation removal and the broadcast
            // below use the removed patient.
            activity.patient = (ModelPatient) msg.obj;
            MessagerManager.getClient(activity).removeConversation(activity.patient.getDid());
            ToastUtils.ToastMessage(activity, R.string.doctor_message_patient_delete_success);
            Bundle b = new Bundle();
            b.putParcelable("patient_key", activity.patient);
            UIBroadcastReceiver.sendBroadcast(activity, 35, b);
            AppManager.getAppManager().finishActivity(activity);
            AppManager.getAppManager().finishActivity(DoctorRankingUserActivity.class);
        }

    }
}
