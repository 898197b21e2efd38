/*
 * Submit button of the patient picker. After a network check, it adds every checked patient to
 * selectedPatients. If any are selected, it sends a message to their dids through MessagerManager,
 * then opens DoctorAccountActiveNoticeActivity with the list, a title built from the count and a
 * conversation URI, and finishes the picker. With none selected it only shows a hint toast.
 */
package com.mirelor.doctor.account.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.ui.views.CustomToast;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.bean.ModelPatient;

import java.util.ArrayList;
import java.util.List;

class SelectPatientSubmitListener implements View.OnClickListener {

    /**
     * 要关联的核心Activity
     */
    final DoctorAccountSelectPatientActivity activity;

    /**
     * 可选择病人提交监听
     *
     * @param activity 要关联的核心Activity
     */
    SelectPatientSubmitListener(DoctorAccountSelectPatientActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        //当网络不可用时，则提示网络不可用
        if (!NetworkUtils.isNetworkConnected(activity)) {
            CustomToast.showToast(activity, R.string.network_not_connected_tips,
                    CustomToast.DNUSHORT);
            return;
        }
        if (activity.patients != null && activity.patients.size() > 0) {

            for (ModelPatient patient : activity.patients) {
                if (patient.isChecked()) {
                    // contains uses ModelPatient.equals to skip a patient already in
                    // selectedPatients, so repeated submits do not add duplicates.
                    if (!activity.selectedPatients.contains(patient)) {
                        activity.selectedPatients.add(patient);
                    }
                }
            }
        }

        if (activity.selectedPatients != null && activity.selectedPatients.size() > 0) {
            List<String> mangMessageDids = new ArrayList<>();
            // The dids list follows selectedPatients order, with one entry per selected patient.
            for (ModelPatient patient : activity.selectedPatients) {
                mangMessageDids.add(patient.getDid());
            }
            // title stays empty when from is null. A from of "notice" picks the notice title and
            // any other value the select-patient title; each is formatted with the count, so 3
            // selected patients puts 3 into the placeholder.
            String title = "";
            if (activity.from != null) {
                if (activity.from.equals("notice")) {
                    title = String.format(activity.getString(R.string.doctor_account_active_notice_title), activity.selectedPatients.size());
                } else {
                    title = String.format(activity.getString(R.string.doctor_account_active_select_patient_title), activity.selectedPatients.size());
                }

            }
            Bundle bundle = new Bundle();
            // putParcelableArrayList needs selectedPatients to be an ArrayList of Parcelable
            // ModelPatient objects.
            bundle.putParcelableArrayList("selected", activity.selectedPatients);
            bundle.putString("title", title);
            Intent intent = new Intent(activity, DoctorAccountActiveNoticeActivity.class);
            intent.putExtras(bundle);

            MessagerManager.getClient(activity).sendMangMessage(mangMessageDids);
            // The data URI names a private conversation with targetId "-10000" and repeats the
            // title as a query parameter, which appendQueryParameter encodes.
            intent.setData(
                    Uri.parse("rong://com.mirelor")
                            .buildUpon()
                            .appendPath("conversation")
                            .appendPath("private")
                            .appendQueryParameter("targetId", "-10000")
                            .appendQueryParameter("title", title)
                            .build()
            );
            activity.startActivity(intent);

            // Finishing after startActivity takes the picker off the back stack, so back from the
            // next screen does not return here.
            activity.finish();

        } else {
            ToastUtils.ToastMessage(activity, R.string.doctor_account_active_sel_finish_tip);
        }


    }
}
