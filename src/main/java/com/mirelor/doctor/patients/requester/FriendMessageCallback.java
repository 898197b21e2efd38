/*
 * Handles the result of a friend message sent by PatientActionRequester.sendFriendMessage: whether
 * it succeeds or fails, the patient's conversation is removed, keyed by the patient's did.
 */
package com.mirelor.doctor.patients.requester;

import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.messager.MessageSendCallback;
import com.mirelor.doctor.patients.bean.ModelPatient;

class FriendMessageCallback implements MessageSendCallback {
    final ModelPatient patient;
    final PatientActionRequester owner;

    FriendMessageCallback(PatientActionRequester owner, ModelPatient patient) {
        this.owner = owner;
        this.patient = patient;
    }


    @Override
    public void onSendMessageError() {
        /* 移除对应会话。 */
        MessagerManager.getClient(owner.appContext).removeConversation(patient.getDid());

        if (owner.handler != null) {
            // On failure the handler also gets a message carrying the patient, with the id of
            // owner.action as read at this moment, so a later execute call on the same requester
            // changes which id is posted.
            owner.handler.obtainMessage(owner.action.getActionId(), patient).sendToTarget();
        }
    }

    @Override
    public void onSendMessageSuccess() {
        /* 移除对应会话。 */
        MessagerManager.getClient(owner.appContext).removeConversation(patient.getDid());
    }
}
