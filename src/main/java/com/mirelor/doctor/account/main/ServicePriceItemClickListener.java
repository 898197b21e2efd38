/*
 * Applies a price picked from a dialog list on DoctorAccountMyServiceActivity. It shows the price
 * on telAdvisoryItem, records it and a changed flag on the activity, and closes the dialog. For a
 * non-temp active user, it also writes the price to the local database.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.mirelor.doctor.account.db.bean.DoctorAdvisoryInfo;

class ServicePriceItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorAccountMyServiceActivity activity;
    final String[] items;
    final Dialog dialog;

    ServicePriceItemClickListener(DoctorAccountMyServiceActivity doctorAccountMyServiceActivity, String[] items, Dialog dialog) {
        this.activity = doctorAccountMyServiceActivity;
        this.items = items;
        this.dialog = dialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes items, so items must be the same array the dialog list displays.
        this.activity.telAdvisoryItem.setSubViewStr(this.items[position]);
        this.activity.price = this.items[position];
        // priceChanged is set on every pick, even when the same price is chosen again.
        this.activity.priceChanged = true;
        this.dialog.dismiss();
        // The database write is skipped when there is no active user or the user is temporary. The
        // label and activity fields are still updated.
        if (!(this.activity.activeUser == null || this.activity.activeUser.isTemp())) {
            DoctorAdvisoryInfo doctorAdvisoryInfo = new DoctorAdvisoryInfo();
            doctorAdvisoryInfo.setSn(this.activity.activeUser.getSn());
            // Only sn, type "1" and the chosen price are set on the new DoctorAdvisoryInfo before
            // updateDocAdvisoryInfo is called.
            doctorAdvisoryInfo.setType("1");
            doctorAdvisoryInfo.setPrice(this.items[position]);
            this.activity.accountDb.updateDocAdvisoryInfo(doctorAdvisoryInfo);
        }
    }
}
