/*
 * Turns a paged patient-search reply into one handler message. Entries of the "d" array become
 * ModelPatient objects filled by getSearchValuesFromJson. A non-empty list is posted as
 * DATA_ACTION_QUERY, and an empty or null reply is posted as DATA_ACTION_NONE. A reply that cannot
 * be parsed is posted as RELOAD or NONE, depending on the page.
 */
package com.mirelor.doctor.patients.requester;

import android.os.Message;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.doctor.patients.bean.ModelPatient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PatientSearchCallback implements JsonResponseListener<JSONObject> {

    final int page;
    final PatientSearchRequester owner;

    PatientSearchCallback(PatientSearchRequester owner, int page) {
        this.owner = owner;
        this.page = page;
    }


    @Override
    public void onError(String error) {
        if (owner.progressDialog != null) {
            owner.progressDialog.dismiss();
        }
        // A network failure dismisses the dialog and shows a toast; the handler gets no message.
        ToastUtils.ToastMessage(owner.context, owner.context.getResources().getString(R.string.network_faled));
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Any s other than -200 posts nothing and leaves the dialog as it is.
            if(-200 == jsonObject.optInt("s")){
                ArrayList list = new ArrayList();
                try{
                    JSONArray jsonArray = jsonObject.getJSONArray("d");
                    if(jsonArray.length() > 0){
                        for(int i = 0 ;i<jsonArray.length();i++){
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            ModelPatient patient = new ModelPatient();
                            patient.getSearchValuesFromJson(jsonObj);
                            list.add(patient);
                        }
                    }
                    Message msg ;
                    if(list.size()>0){
                        msg = owner.handler.obtainMessage(DataAction.DATA_ACTION_QUERY.getActionId(), list);
                    }else{
                        msg = owner.handler.obtainMessage(DataAction.DATA_ACTION_NONE.getActionId(), null);
                    }
                    msg.sendToTarget();
                }catch (JSONException e){
                    Logger.printThrowable(e);
                    // A parse failure can only happen before a message is built, so exactly one
                    // message is posted here. Example: a missing "d" on page 0 posts
                    // DATA_ACTION_NONE, and on page 2 it posts DATA_ACTION_RELOAD.
                    if(page > 0){
                        owner.handler.obtainMessage(DataAction.DATA_ACTION_RELOAD.getActionId(), null).sendToTarget();
                    }else{
                        owner.handler.obtainMessage(DataAction.DATA_ACTION_NONE.getActionId(), null).sendToTarget();
                    }
                }
            }
        }else{
            // A null reply counts as no results, whatever the page.
            owner.handler.obtainMessage(DataAction.DATA_ACTION_NONE.getActionId(), null).sendToTarget();
        }
    }
}
