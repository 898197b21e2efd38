/*
 * Handles the reply to the request tied to requestUrl on DoctorAccountQRCapture. Both paths first
 * clear capture.requestUrl. They then either toast the error or pass the JSON to
 * ResponseDispatcher.requestComplete with a QRJumpResponseCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class QRJumpRequestListener implements JsonResponseListener<JSONObject> {
    final DoctorAccountQRCapture capture;

    QRJumpRequestListener(DoctorAccountQRCapture doctorAccountQRCapture) {
        this.capture = doctorAccountQRCapture;
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onError(String error) {
        // requestUrl is reset to null on every reply, success or error, before anything else
        // happens.
        this.capture.requestUrl = null;
        ToastUtils.ToastMessage(this.capture, error);
    }

    @Override // com.mirelor.common.net.request.JsonResponseListener
    public void onSuccess(JSONObject jsonObject) {
        this.capture.requestUrl = null;
        ResponseDispatcher.requestComplete(jsonObject, new QRJumpResponseCallback(this));
    }
}
