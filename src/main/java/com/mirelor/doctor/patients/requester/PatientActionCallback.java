package com.mirelor.doctor.patients.requester;

import android.os.Bundle;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.utils.DiskCacheManager;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;

import org.json.JSONObject;

/**
 * Handles apply, refuse and delete responses. It reads owner.action, so that field must still hold
 * the action that started this request.
 */
class PatientActionCallback implements JsonResponseListener<JSONObject> {
    final ModelPatient patient;
    final PatientActionRequester owner;
    final String did;

    PatientActionCallback(PatientActionRequester owner, ModelPatient patient, String did) {
        this.owner = owner;
        this.patient = patient;
        this.did = did;
    }


    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(owner.context, R.string.network_return_null);
        Log.i("PatientAction","dismiss dialog");
        owner.progressDialog.dismiss();

    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        if (jsonObject != null) {
            // -200 is success. -1108 posts ACTION_REPEAT. Any other code toasts the server message
            // "m".
            if (-200 == jsonObject.optInt("s")) {
                long state = 0;
                switch (owner.action) {
                    case ACTION_APPLY:
                        AppSettings.getInstance(owner.appContext).setNotClicked(patient.getDid(), owner.appContext.getActiveUser().getSn(), true);
                        // Apply marks the record as a patient and saves it. The conversation
                        // removal, friend message and handler post run only if the update changed
                        // at least one row.
                        patient.setIsPatient(true);
                        state = owner.patientDb.updatePatient(patient);
                        if (state > 0) {
                            /* 移除对应会话。 */
                            MessagerManager.getClient(owner.appContext).removeConversation(patient.getDid());
                            /* 发送消息 */
                            owner.sendFriendMessage(true,patient);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("patient_key", patient);
                            if (owner.handler != null) {
                                owner.handler.obtainMessage(owner.action.getActionId(), patient).sendToTarget();
                            }
                        }
                        break;
                    case ACTION_REFUSE:
                    // Refuse and delete both delete the local row. Follow-up steps run only when a
                    // row was actually removed.
                    case ACTION_DELETE:
                        state = owner.patientDb.deletePatient(patient);
                        if (state > 0) {
                            if (owner.appContext.getActiveUser() != null){
                                // Overwrites the cache entry keyed by user sn + patient sn +
                                // "doc".
                                DiskCacheManager.getInstance(owner.appContext).writeCacheString("", owner.appContext.getActiveUser().getSn()+did+"doc");
                                AppSettings.getInstance(owner.appContext).setNotClicked(patient.getDid(),owner.appContext.getActiveUser().getSn(),true);
                            }
                            MessagerManager.getClient(owner.appContext).removeConversation(patient.getDid());
                            /* 发送消息 */
                            owner.sendFriendMessage(false,patient);
                            if (owner.handler != null) {
                                owner.handler.obtainMessage(owner.action.getActionId(), patient).sendToTarget();
                            }
                        }
                        break;
                    default:
                        break;
                }
            } else if (-1108 == jsonObject.optInt("s")) {
                if (owner.handler != null) {
                    owner.handler.obtainMessage(DMessageAction.ACTION_REPEAT.getActionId(), patient).sendToTarget();
                }
            } else {
                ToastUtils.ToastMessage(owner.context, jsonObject.optString("m"));
            }
        }
        // Dismissed for every success-path response, including a null body.
        if (owner.progressDialog != null) {
            Log.i("PatientAction","dismiss dialog");
            owner.progressDialog.dismiss();

        }
    }
}
