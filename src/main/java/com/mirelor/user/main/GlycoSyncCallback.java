/*
 * Network listener for the glyco list request of AddAssaySheetActivity. Errors become a toast. A
 * successful JSON reply goes through ResponseDispatcher.requestComplete to a GlycoListParser bound
 * to this callback, and the parser reaches the activity through its owner field.
 */
package com.mirelor.user.main;

import org.json.JSONObject;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

class GlycoSyncCallback implements JsonResponseListener<JSONObject> {
    final AddAssaySheetActivity owner;

    GlycoSyncCallback(AddAssaySheetActivity addAssaySheetActivity) {
        owner = addAssaySheetActivity;
    }

    @Override
    public void onError(String errorMessage) {
        ToastUtils.ToastMessage(owner.context32, errorMessage);
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseDispatcher.requestComplete(response, new GlycoListParser(this));
    }
}
