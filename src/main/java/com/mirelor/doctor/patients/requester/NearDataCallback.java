/*
 * Receives the latest-data response requested by NearDataRequester and merges it into the given
 * patient objects. Each entry of the "d" array becomes a ModelPatientsData. Each patient whose did
 * equals an entry's sn takes that entry's values, is written back through the owner's PatientDao
 * and is posted to the owner's handler as ACTION_DATA. The list is the one passed to requestData,
 * so the updates land in the caller's own objects.
 */
package com.mirelor.doctor.patients.requester;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.bean.ModelPatientsData;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NearDataCallback implements JsonResponseListener<JSONObject> {
    final ArrayList patients;
    final NearDataRequester owner;

    NearDataCallback(NearDataRequester owner, ArrayList patients) {
        this.owner = owner;
        this.patients = patients;
    }


    /**
     * Network errors are dropped: the patients stay as they were and no message is posted.
     */
    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // Only a status field s of -200 is processed; any other value leaves the patients
        // untouched.
        if (-200 == jsonObject.optInt("s")) {
            try {
                JSONArray array = jsonObject.getJSONArray("d");
                if (array.length() > 0) {
                    ArrayList<ModelPatientsData> patientsDataList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.getJSONObject(i);
                        ModelPatientsData patientsData = new ModelPatientsData();
                        patientsData.getValueFromJson(json);
                        patientsDataList.add(patientsData);
                    }

                    //成功返回结果之后，依据返回结果更新患者信息
                    if (patients != null && patients.size() > 0 && patientsDataList != null && patientsDataList.size() > 0) {
                        for (int i = 0; i < patients.size(); i++) {
                            ModelPatient patient = (ModelPatient) patients.get(i);
                            if (patient != null) {
                                // Every data entry is compared with every patient, so an sn that
                                // appears twice in the response updates and posts the same patient
                                // twice; a patient with no matching entry is skipped.
                                for (int j = 0; j < patientsDataList.size(); j++) {
                                    ModelPatientsData data = patientsDataList.get(j);
                                    if (data.getSn().equals(patient.getDid())) {
                                        patient.getValueFromData(data);
                                        owner.patientDb.updatePatient(patient);
                                        if (owner.handler != null){
                                            owner.handler.obtainMessage(DMessageAction.ACTION_DATA.getActionId(),patient).sendToTarget();
                                        }
                                    }
                                }
                            }
                        }

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
