/*
 * Puts the tapped entry of items into the authentication screen's title item and closes the
 * dialog; position indexes items directly, so the list must show items in the same order.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorAccountAuthenticationActivity activity;
    final String[] items;
    final Dialog dialog;

    ItemClickListener(DoctorAccountAuthenticationActivity activity, String[] items, Dialog dialog) {
        this.activity = activity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        activity.titleItem.setContent(items[position]);
        dialog.dismiss();
    }
}
