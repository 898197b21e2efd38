/*
 * Applies a remark to the local patient after the server accepts it, then tells the screen through
 * the handler and a UI broadcast.
 */
package com.mirelor.doctor.patients.requester;

import android.os.Bundle;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;

import org.json.JSONObject;

class RemarkCallback implements JsonResponseListener<JSONObject> {
    final ModelPatient patient;
    final PatientRemarkRequester owner;
    final String remark;

    RemarkCallback(PatientRemarkRequester owner, ModelPatient patient, String remark) {
        this.owner = owner;
        this.patient = patient;
        this.remark = remark;
    }


    @Override
    public void onError(String error) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        if(-200 == jsonObject.optInt("s")) {
            Bundle bundle = new Bundle();
            if (patient != null){
                patient.setRemarks(remark);
                // The handler message and the broadcast (code 22, with the patient under
                // "patient_key") go out only if the database update changed at least one row.
                long num = owner.patientDb.updatePatient(patient);
                bundle.putParcelable("patient_key", patient);
                if (num > 0) {
                    owner.handler.obtainMessage(DMessageAction.ACTION_REMARK.getActionId()).sendToTarget();
                    UIBroadcastReceiver.sendBroadcast(owner.context, 22, bundle);
                }
            }

            // The dialog is dismissed on success even when no local patient was found.
            if (owner.progressDialog != null) {
                owner.progressDialog.dismiss();
            }
        } else {
            // A non-success status reuses onError to close the dialog, then shows the server's "m"
            // text as a toast.
            onError(jsonObject.toString());
            ToastUtils.ToastMessage(owner.context, jsonObject.optString("m"));
        }
    }
}
