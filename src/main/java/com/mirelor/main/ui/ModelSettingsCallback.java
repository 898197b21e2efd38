/*
 * Applies model data settings from a server response to the flash activity and saves them locally.
 * With status -200, the "d" string is parsed and loaded into activity.settings; if the loaded
 * settings report no user modification, they are replaced by a fresh ModelDataSettings built from
 * the context. The uid is then set and the settings stored through ModelDataDao.
 */
package com.mirelor.main.ui;

import android.content.Context;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelDataSettings;

import org.json.JSONException;
import org.json.JSONObject;

class ModelSettingsCallback implements JsonResponseListener<JSONObject> {
    final FlashActivity activity;
    final Context context;
    final String uid;

    ModelSettingsCallback(FlashActivity activity, Context context, String uid) {
        this.activity = activity;
        this.context = context;
        this.uid = uid;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(JSONObject json) {
        if (json.optInt("s") == -200) {
            JSONObject obj = null;
            try {
                // Invalid JSON in "d" throws here; the exception is logged and nothing is written
                // to the database.
                obj = new JSONObject(json.optString("d"));
                activity.settings.getValuesFromJson(obj);
                if (!activity.settings.isUserModify()) {
                    activity.settings = new ModelDataSettings(context);
                }
                activity.settings.setUid(uid);
                // 更新本地数据库数据
                ModelDataDao.getInstance(activity).updateSettings(activity.settings);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
    }
}
