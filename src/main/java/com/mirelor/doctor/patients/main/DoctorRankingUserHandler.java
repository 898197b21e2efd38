/*
 * Handles results of patient actions for the ranking-user screen on the handler's thread. Every
 * message first closes the loading dialog, which must therefore exist. For a refuse or delete
 * result, msg.obj carries the patient. Its conversation is removed, a success toast is shown,
 * broadcast 35 carries the patient under "patient_key", and both this activity and any open
 * MessageConversationActivity are finished. Other actions only close the dialogs.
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
import com.mirelor.message.main.MessageConversationActivity;

/**
 * Main Handler实例
 *
 */
class DoctorRankingUserHandler extends Handler {
    final DoctorRankingUserActivity activity;

    DoctorRankingUserHandler(DoctorRankingUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.loadingDialog.dismiss();
        activity.deleteDialogBuilder.create().dismiss();
        DMessageAction action = DMessageAction.getActionById(msg.what);

        // 拒绝患者也就相当于删除了它
        if (action == DMessageAction.ACTION_REFUSE || action == DMessageAction.ACTION_DELETE) {

            // msg.obj must be a ModelPatient here; its did selects the conversation to remove.
            activity.patient = (ModelPatient) msg.obj;
            MessagerManager.getClient(activity).removeConversation(activity.patient.getDid());
            ToastUtils.ToastMessage(activity, R.string.doctor_message_patient_delete_success);
            Bundle b = new Bundle();
            b.putParcelable("patient_key", activity.patient);
            UIBroadcastReceiver.sendBroadcast(activity, 35, b);
            AppManager.getAppManager().finishActivity(activity);
            AppManager.getAppManager().finishActivity(MessageConversationActivity.class);
        }

    }
}
