/*
 * Applies patient-request and list-data results to the doctor's patient list on the handler's
 * thread. A message's what picks a DMessageAction and msg.obj carries the ModelPatient involved.
 * Each branch edits the adapter's list, re-sorts it by the fragment's orderWay where needed and
 * refreshes the view. Accept, refuse and delete results end with reloadPatients; data updates,
 * duplicates and unknown actions return before it.
 */
package com.mirelor.doctor.patients.main;

import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;

import com.mirelor.R;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;

import java.util.ArrayList;

/**
 * Main Handler实例
 *
 */
class PatientListHandler extends Handler {
    final DoctorPatientsListFragment fragment;

    PatientListHandler(DoctorPatientsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // 7682 is the delayed message PatientListScrollListener posts to fragment.handler after
        // scrolling stops. If the list is still idle when it arrives, it is dropped here.
        if (msg.what == 7682 && fragment.lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }

        if (msg.what == 10000) {
            ToastUtils.ToastMessage(fragment.getActivity(), fragment.getString(R.string.network_not_connected_tips));
            fragment.patientListView.onRefreshComplete();
            return;

        }

        DMessageAction action = DMessageAction.getActionById(msg.what);
        ModelPatient request_patient = (ModelPatient) msg.obj;

        // 如果接受
        if (DMessageAction.ACTION_APPLY == action) {
            // Matching uses ModelPatient equality; a patient no longer in the list is ignored.
            int position = fragment.patientAdapter.getList().indexOf(request_patient);
            if (position < 0) {
                return;
            }
            // requestData is given the list before the accepted patient replaces its old entry at
            // the same index.
            fragment.patientDataRequester.requestData(fragment.patientAdapter.getList());
            ArrayList<ModelPatient> patientsList = fragment.patientAdapter.getList();
            patientsList.remove(position);
            patientsList.add(position, request_patient);
            fragment.patients = patientsList;

            // orderWay must not be null; any value other than the two names leaves the order
            // unchanged.
            if (fragment.orderWay.equals("order_by_num")) {
                fragment.sortByNum(true);
            } else if (fragment.orderWay.equals("order_by_letter")) {
                fragment.sortByLetter(true);
            }
            fragment.applyList(true);
        } else if (action == DMessageAction.ACTION_DATA) {
            // The updated patient is removed and appended at the end, so the sort below decides
            // its final place. Nothing happens if the patient is not listed.
            int position = fragment.patientAdapter.getList().indexOf(request_patient);
            if (position >= 0) {
                if (fragment.patientAdapter.getList() != null)
                    fragment.patientAdapter.getList().remove(position);
                fragment.patientAdapter.getList().add(request_patient);
                fragment.patients = fragment.patientAdapter.getList();
                if (fragment.orderWay.equals("order_by_num")) {
                    fragment.sortByNum(false);
                } else if (fragment.orderWay.equals("order_by_letter")) {
                    fragment.sortByLetter(false);
                }

                fragment.patientAdapter.setList(fragment.patients);

                fragment.refreshList(true);
            }
            return;

        } else if (action == DMessageAction.ACTION_REFUSE || action == DMessageAction.ACTION_DELETE) {
            // Refused and deleted patients leave both the local database and the list before the
            // reload at the end.
            fragment.patientDao.deletePatient(request_patient);
            fragment.patientAdapter.getList().remove(request_patient);
            fragment.refreshList(true);
        } else if (action == DMessageAction.ACTION_REPEAT) {
            // A duplicate result removes the patient the same way but skips the reload and shows
            // the only-one-doctor message.
            fragment.patientDao.deletePatient(request_patient);
            fragment.patientAdapter.getList().remove(request_patient);
            fragment.refreshList(true);
            ToastUtils.ToastMessage(fragment.appContext,
                    fragment.getResources().getString(R.string.message_friend_only_one_doctor));
            return;
        } else {
            return;
        }

        fragment.reloadPatients();
    }
}
