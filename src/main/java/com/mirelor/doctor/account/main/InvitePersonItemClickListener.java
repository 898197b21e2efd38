/*
 * When a row in the inviter list is tapped, records the Register_Select_Inviter analytics event.
 * It then hands the adapter item at that position to the activity's returnSelectedPerson.
 */
package com.mirelor.doctor.account.main;

import android.view.View;
import android.widget.AdapterView;

import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.user.db.bean.InvitePerson;
import com.umeng.analytics.MobclickAgent;

class InvitePersonItemClickListener implements AdapterView.OnItemClickListener {
    final DoctorAccountInvitePersonActivity activity;

    InvitePersonItemClickListener(DoctorAccountInvitePersonActivity doctorAccountInvitePersonActivity) {
        this.activity = doctorAccountInvitePersonActivity;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        MobclickAgent.onEvent(this.activity.context, UiIdentifiers.Register_Select_Inviter);
        // The cast requires personAdapter to hold InvitePerson items. These are the items that
        // InvitePersonListCallback puts into the adapter.
        this.activity.returnSelectedPerson((InvitePerson) this.activity.personAdapter.getItem(position));
    }
}
