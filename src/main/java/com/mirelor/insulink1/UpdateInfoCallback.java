/*
 * Handles the firmware update-info response: on success it parses the "d" object into an
 * InsulinkVersion and saves it through VersionStore, and errors are ignored.
 */
package com.mirelor.insulink1;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.db.VersionStore;

import org.json.JSONObject;

/**
 * Stores the newest pen firmware version the server gives.
 */
class UpdateInfoCallback implements JsonResponseListener<JSONObject> {
    final InsulinkDataActivity activity;

    UpdateInfoCallback(InsulinkDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(String errorMessage) {
    }

    @Override
    public void onSuccess(JSONObject obj) {
        JSONObject d = obj.optJSONObject("d");
        // Only status -200 together with a "d" object is saved; any other status, or a missing d,
        // writes nothing.
        if (obj.optInt("s") == -200 && d != null) {
            VersionStore.getInstance(activity.appContext).insertInsulinkVersion(InsulinkVersion.fromJSON(d));
        }
    }
}
