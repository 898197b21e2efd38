/*
 * First stage of loading safe info for DoctorAccountManagerActivity. Errors are toasted.
 * Successful JSON is passed with a SafeInfoResponseCallback to ResponseDispatcher.requestComplete,
 * which handles parsing and storage.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class SafeInfoRequestListener implements JsonResponseListener<JSONObject> {
    final DoctorAccountManagerActivity activity;

    SafeInfoRequestListener(DoctorAccountManagerActivity doctorAccountManagerActivity) {
        this.activity = doctorAccountManagerActivity;
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onError(String error) {
        ToastUtils.ToastMessage(this.activity.context, error);
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onSuccess(JSONObject jsonObject) {
        // All reading of the JSON happens in the callback, not here.
        ResponseDispatcher.requestComplete(jsonObject, new SafeInfoResponseCallback(this));
    }
}
