/*
 * Starts deleting the patient shown on the more-info screen. It looks the patient up in the local
 * database by the active user's sn and the activity's patientUid. If the patient is not there, it
 * shows the success toast and closes the screen without contacting the server. Otherwise it shows
 * the shared loading dialog, replaces any running PatientActionRequester and executes a delete for
 * patientUid.
 */
package com.mirelor.doctor.patients.main;

import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.requester.PatientActionRequester;
import com.mirelor.user.db.bean.User;

/**
 * Delete button on the more-info screen. The server result goes to moreInfoHandler.
 */
class DeletePatientClickListener implements View.OnClickListener {
    final PatitentMoreInfoActivity activity;

    DeletePatientClickListener(PatitentMoreInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        User user = activity.appContext.getActiveUser();
        // With no active user the lookup is skipped, so patient stays null and the screen closes
        // as if the patient were already deleted.
        ModelPatient patient = null;
        if (user != null) {
            patient = activity.patientDatabase.queryPatient(user.getSn(), activity.patientUid);
        }

        // 如果本地列表中已经不存在了没有，则直接关闭本Activity
        if (patient == null) {
            ToastUtils.ToastMessage(activity, R.string.doctor_message_patient_delete_success);
            AppManager.getAppManager().finishActivity(activity);
            return;
        }

        // 提示进度（删除患者）
        if (activity.loadingDialog == null)
            activity.loadingDialog = LoadingDialog.getInstance();
        else
            activity.loadingDialog.dismiss();

        activity.loadingDialog.show(activity, activity.getString(R.string.message_friend_operation_deleting));
        // A pending request is cancelled first, so only one delete result reaches moreInfoHandler.
        if (activity.patientHelper != null) {
            activity.patientHelper.cancel();
            activity.patientHelper = null;
        }

        // Storing the requester in patientHelper is what lets the next click cancel it. The same
        // loadingDialog instance is passed in, so the requester works with the dialog shown above.
        activity.patientHelper = new PatientActionRequester(activity, activity.moreInfoHandler, activity.loadingDialog);
        activity.patientHelper.execute(DMessageAction.ACTION_DELETE.getActionName(), activity.patientUid);

    }
}
