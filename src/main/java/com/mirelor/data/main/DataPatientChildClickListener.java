/*
 * Reacts to a tap on a person in the friend list dialog. The tapped ModelPatient comes from the
 * adapter. Unless it is the current user, and only while online, the fragment's title is set to
 * the patient's remarks, or to the name when remarks are empty, and that person's data is loaded
 * under the same label. The title gets a click listener that reopens the friend list dialog.
 */
package com.mirelor.data.main;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.adapter.FriendListAdapter;
import com.mirelor.doctor.patients.bean.ModelPatient;

class DataPatientChildClickListener implements ExpandableListView.OnChildClickListener {

    final DataFragment fragment;
    final FriendListAdapter adapter;
    final AlertDialog dialog;

    DataPatientChildClickListener(DataFragment fragment, FriendListAdapter adapter, AlertDialog dialog) {

        this.fragment = fragment;
        this.adapter = adapter;
        this.dialog = dialog;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent,
                                View v, int groupPosition,
                                int childPosition, long id) {

        // The did is compared with curUserSn, so tapping oneself changes nothing but still closes
        // the dialog.
        final ModelPatient patient = (ModelPatient) adapter.getChild(groupPosition, childPosition);

        // 点击当前用户自己时不处理
        if (!patient.getDid().equals(fragment.curUserSn)) {

            if (NetworkUtils.isNetworkConnected(fragment.getActivity())) {

                if (StringUtils.isEmpty(patient.getRemarks())) {
                    fragment.baseActivity.setTitle(
                            patient.getName(), new PatientNameClickListener(this));
                    fragment.loadFriendData(patient.getDid(), patient.getName());
                } else {
                    fragment.baseActivity.setTitle(
                            patient.getRemarks(), new PatientRemarkClickListener(this));
                    fragment.loadFriendData(patient.getDid(), patient.getRemarks());
                }
            } else {
                ToastUtils.ToastMessage(fragment.getActivity(), fragment.getResources().getString(R.string.network_not_connected_tips));
            }
        }
        dialog.dismiss();
        // The dialog is closed on every tap, and true marks the child click as handled.
        return true;
    }
}
