/*
 * Clicking the bound view opens the fragment's friend list dialog, passing the clicked view on.
 */
package com.mirelor.data.main;

import android.view.View;

class DataRefreshClickListener implements View.OnClickListener {

    final DataFragment fragment;

    DataRefreshClickListener(DataFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showFriendListDialog(v);
    }
}
