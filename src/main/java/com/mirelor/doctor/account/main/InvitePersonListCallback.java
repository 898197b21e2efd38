/*
 * Turns a successful inviter-list response into InvitePerson objects. It stores them on
 * DoctorAccountInvitePersonActivity and pushes them into the activity's adapter. Errors are shown
 * as toasts.
 */
package com.mirelor.doctor.account.main;

import android.text.TextUtils;

import com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.InvitePerson;

class InvitePersonListCallback implements ResponseCallback {
    final InvitePersonListRequestListener parent;

    InvitePersonListCallback(InvitePersonListRequestListener invitePersonListRequestListener) {
        this.parent = invitePersonListRequestListener;
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void error(int errorCode, String error) {
        ToastUtils.ToastMessage(this.parent.activity.context, error);
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void success(String data) {
        // Empty data or the literal text "null" leaves the current persons list and adapter
        // untouched, so such a reply does not clear what is on screen.
        if (!TextUtils.isEmpty(data) && !"null".equals(data)) {
            // The parsed list is kept on the activity and also handed to the adapter, so both
            // refer to the same list.
            this.parent.activity.persons = InvitePerson.fromJsonArray(data);
            this.parent.activity.personAdapter.setList(this.parent.activity.persons);
        }
    }
}
