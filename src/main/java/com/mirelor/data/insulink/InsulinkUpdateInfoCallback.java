/*
 * Handles the server's reply to an Insulink version check, and acts only when the reply's "s"
 * field is -200. With a "d" object, the described version is stored in VersionStore; if that
 * insert returns a positive id, a FileDownloader fetches the package from the version's link into
 * the update package folder. Without "d", the version given at construction is stored as the
 * current one. Errors are only logged.
 */
package com.mirelor.data.insulink;

import android.content.Context;
import android.util.Log;

import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.download.FileDownloader;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.db.VersionStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Insulink更新回调，有新版本时下载插卡.cyacd包
 */
final class InsulinkUpdateInfoCallback implements JsonResponseListener<JSONObject> {
    
    final Context context;
    /**
     * The version recorded when the server's reply carries no "d" object.
     */
    final String  newVersion;
    
    InsulinkUpdateInfoCallback(Context context, String newVersion) {
        this.context = context;
        this.newVersion=newVersion;
    }
    
    @Override
    public void onError(String error) {
        Log.d("======",error+"");
    }
    
    @Override
    public void onSuccess(JSONObject obj) {
        // optInt gives 0 when "s" is absent, so a reply without a status does nothing.
        if(obj.optInt("s") == -200) {
            if(obj.has("d")) {     //有新版本需要更新
                try {
                    JSONObject d = obj.getJSONObject("d");
                    
                    if (d.toString() == null)
                        return;
                    InsulinkVersion version = InsulinkVersion.fromJSON(d);
                    long ress = VersionStore.getInstance(context).insertInsulinkVersion(version);
                    // The package is fetched only once the version row was inserted, as a positive
                    // id shows.
                    if (ress > 0) {
                        FileDownloader download = FileDownloader.getInstance(3, AppSettings.INSULINK_UPDATE_PACKAGE, "updatepackage.cyacd", version.getHerf(), context);
                        download.start();
                        download.setOnDownloadListener(new InsulinkDownloadListener(this));
                    }
                    
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {         //没有新版本，不需要更新插卡版本
                InsulinkVersion version = new InsulinkVersion();
                version.setNewVersion(newVersion);
                VersionStore.getInstance(context).insertInsulinkVersion(version);
            }
        }
    }
}
