/*
 * Stores the earliest data time the server reports for a user. The reply is used only when its "s"
 * field is -200 and "d" holds non-empty text other than "null". The parsed min time replaces
 * minDataTime on the user's DataInfoBean, read by sn, and the bean is written back. Request errors
 * and unparsable "d" text leave the database untouched.
 */
package com.mirelor.data.main;

import android.text.TextUtils;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class ModelDataMinTimeListener implements JsonResponseListener<JSONObject> {

    final DataFragment fragment;

    final ModelDataDao dataBase;

    final User user;

    ModelDataMinTimeListener(DataFragment fragment, ModelDataDao dataBase, User user) {

        this.fragment = fragment;
        this.dataBase = dataBase;
        this.user = user;
    }

    @Override
    public void onError(String s) {
        // no operation
    }

    @Override
    public void onSuccess(JSONObject json) {

        if (json.optInt("s") == -200) {
            String jsonData = json.optString("d");
            if (!TextUtils.isEmpty(jsonData) && !"null".equals(jsonData)) {
                try {
                    json = new JSONObject(jsonData);
                    DataInfoBean dataInfoMinTime = new DataInfoBean();
                    dataInfoMinTime.dataFromJsonMinDataTime(json);
                    // 把数据保存到本地数据库
                    if (dataBase != null) {

                        // Without a DAO the parsed value is dropped; the stored record is looked
                        // up by the user's sn.
                        DataInfoBean dataInfo = dataBase.queryModelDataInfo(user.getSn());
                        // A parsed min time of 0 does not overwrite the stored value, which is
                        // then written back unchanged.
                        if (dataInfo != null && dataInfoMinTime.getMinDataTime() != 0) {
                            dataInfo.setMinDataTime(dataInfoMinTime.getMinDataTime());
                        }
                        dataBase.updateDataInfoMInTime(dataInfo);
                    }
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }
        }
    }
}
