/*
 * Confirms removal of a patient from a dialog on the ranking-user screen, whichever button index
 * arrives in which. It logs the Remove_From_Patient event, then looks the patient up in the local
 * database by the active user's sn and patientUid. A patient not found there is treated as already
 * deleted: a success toast is shown and the activity finishes. Otherwise one loading dialog is
 * shown, and a fresh PatientActionRequester sends the delete and reports to dataHandler.
 */
package com.mirelor.doctor.patients.main;

import android.content.DialogInterface;

import com.mirelor.R;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.requester.PatientActionRequester;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

class DeleteRankingUserListener implements DialogInterface.OnClickListener {
    final DoctorRankingUserActivity activity;

    DeleteRankingUserListener(DoctorRankingUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MobclickAgent.onEvent(activity.getBaseContext(), UiIdentifiers.Remove_From_Patient);
        User user = activity.appContext.getActiveUser();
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
        // Any earlier requester is cancelled and cleared before the new one is made, so
        // patientHelper holds at most one requester at a time.
        if (activity.patientHelper != null) {
            activity.patientHelper.cancel();
            activity.patientHelper = null;
        }

        activity.patientHelper = new PatientActionRequester(activity, activity.dataHandler, activity.loadingDialog);
        activity.patientHelper.execute(DMessageAction.ACTION_DELETE.getActionName(), activity.patientUid);
    }
}
