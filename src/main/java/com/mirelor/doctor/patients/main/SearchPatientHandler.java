/*
 * Applies search results to the patient search screen on the handler's thread, choosing the case
 * by the DataAction for msg.what. A query result adds a page of patients, a reload result means
 * there are no more pages, and a none result empties the list. Each of these closes the loading
 * dialog and shows its toast, if it has one.
 */
package com.mirelor.doctor.patients.main;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.doctor.patients.bean.ModelPatient;

import java.util.ArrayList;

class SearchPatientHandler extends Handler {
    final DoctorSearchPatientActivity patientSearchActivity;

    SearchPatientHandler(DoctorSearchPatientActivity activity) {
        patientSearchActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        DataAction action = DataAction.getDataActionById(msg.what);
        switch (action) {

            case DATA_ACTION_QUERY:
                patientSearchActivity.resultList.setVisibility(View.VISIBLE);
                // Results are appended, so earlier pages stay; msg.obj must be an ArrayList of
                // ModelPatient.
                patientSearchActivity.patients.addAll((ArrayList<ModelPatient>) msg.obj);
                patientSearchActivity.loadingDialog.dismiss();

                patientSearchActivity.resultAdapter.setList(patientSearchActivity.patients);
                patientSearchActivity.resultAdapter.notifyDataSetChanged();
                break;

            case DATA_ACTION_RELOAD:
                patientSearchActivity.loadingDialog.dismiss();
                ToastUtils.ToastMessage(
                        patientSearchActivity,
                        R.string.message_search_no_more);
                // Setting hasMore to false records that the search has no further pages.
                patientSearchActivity.hasMore = false;
                break;

            case DATA_ACTION_NONE:
                patientSearchActivity.loadingDialog.dismiss();
                patientSearchActivity.resultAdapter.clearData();
                patientSearchActivity.resultAdapter.notifyDataSetChanged();
                ToastUtils.ToastMessage(
                        patientSearchActivity,
                        R.string.message_search_patient_null);
                break;

            // Other actions leave the screen unchanged.
            default:
                break;

        }
    }
}
