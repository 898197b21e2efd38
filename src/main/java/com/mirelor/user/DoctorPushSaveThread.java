package com.mirelor.user;

import com.mirelor.common.net.request.JsonResponseListener;

import org.json.JSONObject;

/**
 * Handles the answer to the behavior log upload: once the server has the log, the behaviors
 * older than the uploaded day are removed.
 */
class DoctorPushSaveThread implements JsonResponseListener<JSONObject> {
    final UserModule module;
    final long ctime;

    DoctorPushSaveThread(UserModule module, long ctime) {
        this.module = module;
        this.ctime = ctime;
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (json != null && json.optInt("s") == -200) {
            module.userDb.deleteDeprecatedUserBehaviors(ctime);
        }
    }

    @Override
    public void onError(String msg) {
    }
}
