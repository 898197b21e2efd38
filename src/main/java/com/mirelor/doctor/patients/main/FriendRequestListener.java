/*
 * Both callbacks have empty bodies, so a message sent with this listener leaves the activity
 * unchanged whether the send works or fails.
 */
package com.mirelor.doctor.patients.main;

import com.mirelor.common.messager.MessageSendCallback;

class FriendRequestListener implements MessageSendCallback {
    final DoctorOperationActivity activity;

    FriendRequestListener(DoctorOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSendMessageSuccess() {
    }

    @Override
    public void onSendMessageError() {

    }
}
