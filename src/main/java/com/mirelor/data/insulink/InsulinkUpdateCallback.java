/*
 * Handles the reply to the bound-Insulink request. When "s" is -200, each record in the "d" array
 * is parsed, stamped with the uid given at construction and flag 0, and written through
 * InsulinkRecordDao. A UI broadcast with code 68 follows, and errors are only logged.
 */
package com.mirelor.data.insulink;

import android.content.Context;
import android.util.Log;

import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 访问服务器后的回调处理
 */
final class InsulinkUpdateCallback implements JsonResponseListener<JSONObject> {

    final String uid;
    final Context context;

    InsulinkUpdateCallback(String uid, Context context) {
        this.uid = uid;
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject dataJson) {
        try {
            // getInt and getJSONArray throw JSONException when a key is missing; it is caught
            // below, and records already written stay stored.
            if (dataJson.getInt("s") == -200) {
                JSONArray jsonArr = dataJson.getJSONArray("d");
                if (jsonArr.length() == 0) {return;}
                for (int i = 0; i < jsonArr.length(); i++) {
                    ModelInsulink model = ModelInsulink.fromJSON(jsonArr.getJSONObject(i));
                    model.setUid(uid);
                    model.setFlag(0);
                    InsulinkRecordDao dao = InsulinkRecordDao.getInstance(context);
                    dao.insertModelInsulink(uid, model);
                }
                // Sent only after every record is stored, and only when the array was not empty.
                UIBroadcastReceiver.sendBroadcast(context, 68, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String message) {

        Log.d("insulink_sync", message);
    }
}
