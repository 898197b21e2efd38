/*
 * Handles unbind results for DoctorInformationActivity. Message 10 finishes the screen at once
 * with DEL_DOC_SUCCESS. Any other what closes both dialogs and is mapped to a MessageAction. A
 * refuse action removes the private conversation, broadcasts the friend and finishes with a
 * success result. A delete action only finishes, and other actions only close the dialogs.
 */
package com.mirelor.askdoctor.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mirelor.R;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.MessageAction;
import com.mirelor.message.db.bean.ModelFriend;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The {@link android.os.Handler} implementation.
 */
class DoctorUnbindHandler extends Handler {
    final private DoctorInformationActivity activity;

    /**
     * The constructor. that has one parameter: DoctorInformationActivity instance.
     *
     * @param activity The DoctorInformationActivity instance.
     */
    DoctorUnbindHandler(DoctorInformationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Handled before the dismiss calls, so this path leaves progressDialog and unbindPopup
        // untouched.
        if (msg.what == 10) {
            ToastUtils.ToastMessage(activity, R.string.message_unbind_doc_success);
            activity.setResult(DoctorInformationActivity.DEL_DOC_SUCCESS);
            activity.finish();
            return;
        }

        activity.progressDialog.dismiss();
        activity.unbindPopup.dismiss();
        MessageAction action = MessageAction.getActionById(msg.what);

        if (action == MessageAction.ACTION_REFUSE) {

            // msg.obj carries the friend for this action; if it is null, the conversation removal
            // is skipped.
            ModelFriend mf = (ModelFriend) msg.obj;

            // Each link of the RongIM chain is null-checked before removing the private
            // conversation keyed by the friend's did.
            if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null && mf != null) {
                RongIM.getInstance().getRongIMClient().removeConversation(Conversation.ConversationType.PRIVATE, mf.getDid());
            }
            ToastUtils.ToastMessage(activity, R.string.message_unbind_doc_success);

            //发送广播
            Bundle bundle = new Bundle();
            bundle.putParcelable("friend_key", mf);
            // The friend travels under friend_key with the refuse action through
            // UIBroadcastReceiver.
            UIBroadcastReceiver.sendBroadcast(activity, UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_REFUSE, bundle);
            activity.setResult(DoctorInformationActivity.DEL_DOC_SUCCESS);
            activity.finish();
        } else if (action == MessageAction.ACTION_DELETE) {
            activity.finish();
        }
    }
}
