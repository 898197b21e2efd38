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
    public void error(int i, String str) {
        ToastUtils.ToastMessage(this.parent.activity.context, str);
    }

    @Override // com.mirelor.common.net.request.ResponseDispatcher.ResponseCallback
    public void success(String str) {
        if (!TextUtils.isEmpty(str) && !"null".equals(str)) {
            this.parent.activity.persons = InvitePerson.fromJsonArray(str);
            this.parent.activity.personAdapter.setList(this.parent.activity.persons);
        }
    }
}
