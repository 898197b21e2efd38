/*
 * Closes the result dialog and posts the stored test project with the phone's maker, model and
 * system release to the test result URL. The same object then takes the response: a reply goes
 * through ResponseDispatcher, which calls back success or error, and every outcome ends in a
 * toast.
 */
package com.mirelor.settings.main;

import android.app.Dialog;
import android.os.Build;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.keys.PreferenceHelper;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.settings.db.bean.ConfigApiUrls;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Closes the result dialog and sends the passing project with the phone's model and system
 * version to the server.
 */
class ResultDialogUploadListener implements View.OnClickListener, JsonResponseListener<JSONObject>,
        ResponseDispatcher.ResponseCallback {

    final SettingCompatibilityTest owner;
    final Dialog dialog;

    ResultDialogUploadListener(SettingCompatibilityTest owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the request, so the dialog is gone whatever the upload result.
        dialog.dismiss();
        HashMap<String, String> params = new HashMap<String, String>();
        // Read from the "device_test_project" preference and sent as its decimal string.
        params.put("project", String.valueOf(PreferenceHelper.newInstance(owner).getIntValue("device_test_project")));
        // Sent as maker and model joined by one space, for example "Acme X1".
        params.put("model", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("os", Build.VERSION.RELEASE);
        // This object receives the reply, so onSuccess and onError below run for this request.
        VolleyNetClient.getClient(owner).requestJsonDataNew(ConfigApiUrls.URL_UPLOAD_TEST_RESULT, params, true, this);
    }

    @Override
    public void onError(String errorMessage) {
        ToastUtils.ToastMessage(owner, errorMessage);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        // The dispatcher reads the reply and calls success or error below.
        ResponseDispatcher.requestComplete(jsonObject, this);
    }

    @Override
    public void error(int errorCode, String errorMessage) {
        // A server-reported error shows only its message; the code is not used.
        ToastUtils.ToastMessage(owner, errorMessage);
    }

    @Override
    public void success(String message) {
        ToastUtils.ToastMessage(owner, owner.getString(R.string.save_succeed));
    }
}
