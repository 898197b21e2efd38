/*
 * Title click handler set for a friend shown by remark; it reopens the friend list dialog through
 * the parent listener's fragment.
 */
package com.mirelor.data.main;

import android.view.View;

class PatientRemarkClickListener implements View.OnClickListener {

    final DataPatientChildClickListener parent;

    PatientRemarkClickListener(DataPatientChildClickListener parent) {

        this.parent = parent;
    }

    @Override
    public void onClick(View v) {

        parent.fragment.showFriendListDialog(v);
    }
}
