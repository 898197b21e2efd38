/*
 * Turns a patient-detail response into the ranking-user screen's patient. It parses the text and
 * fills an existing or new ModelPatient. It sets the patient's did from the request and its uid
 * from the active user's sn, binds the patient to the view and caches the raw JSON. Error codes
 * passed to error() are ignored.
 */
package com.mirelor.doctor.patients.main;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.patients.bean.ModelPatient;

import org.json.JSONException;
import org.json.JSONObject;

class PatientDetailResponseCallback implements ResponseDispatcher.ResponseCallback {
    final PatientDetailCallback parent;

    PatientDetailResponseCallback(PatientDetailCallback parent) {
        this.parent = parent;
    }

    @Override
    public void error(int code, String error) {
    }

    /**
     * 解析患者详情，显示并写入缓存
     */
    @Override
    public void success(String response) {

        JSONObject patientDetails = null;
        try {
            patientDetails = new JSONObject(response);
            if (parent.activity.loadingDialog != null)
                parent.activity.loadingDialog.dismiss();
            if (patientDetails != null) {
                if (parent.activity.patient == null) {
                    parent.activity.patient = new ModelPatient();
                }
                parent.activity.patient.getDetailsValuesFromJson(patientDetails);
                parent.activity.patient.setDid(parent.did);
                // Requires an active user, which is read here and again for the cache key.
                parent.activity.patient.setUid(parent.activity.appContext.getActiveUser().getSn());
                if (StringUtils.isEmpty(parent.activity.patient.getName())) {
                    parent.activity.patient.setName(parent.activity.patientName);
                }
                parent.activity.bindPatient(parent.activity.patient);

                // The cache key is sn + did + "doc"; for example, sn "u1" and did "p9" give
                // "u1p9doc".
                parent.activity.cacheHelper.writeCacheString(
                        patientDetails.toString(), parent.activity.appContext.getActiveUser().getSn() + parent.did + "doc");

            }
        } catch (JSONException e) {
            // A malformed response is only logged; the patient is not bound or cached.
            Logger.printThrowable(e);
        }
    }
}
