/*
 * Title click handler set for a friend shown by name; it reopens the friend list dialog through
 * the parent listener's fragment.
 */
package com.mirelor.data.main;

import android.view.View;

class PatientNameClickListener implements View.OnClickListener {

    final DataPatientChildClickListener parent;

    PatientNameClickListener(DataPatientChildClickListener parent) {

        this.parent = parent;
    }

    @Override
    public void onClick(View v) {

        parent.fragment.showFriendListDialog(v);
    }
}
