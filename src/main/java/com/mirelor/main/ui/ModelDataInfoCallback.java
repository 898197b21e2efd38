/*
 * Refreshes the locally stored model data info for one user from a server response. Only a
 * response whose status "s" equals -200 is used; its "d" field holds a JSON string that is parsed
 * into a DataInfoBean. A non-zero minimum data time from it replaces the one in the local record,
 * which is then written back through the DAO.
 */
package com.mirelor.main.ui;

import android.text.TextUtils;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class ModelDataInfoCallback implements JsonResponseListener<JSONObject> {
    final FlashActivity activity;
    final ModelDataDao dataInfoDao;
    final User user;

    ModelDataInfoCallback(FlashActivity activity, ModelDataDao dataInfoDao, User user) {
        this.activity = activity;
        this.dataInfoDao = dataInfoDao;
        this.user = user;
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onSuccess(JSONObject json) {
        if (json.optInt("s") == -200) {
            String obj = json.optString("d");
            // An empty or literal "null" payload ends the call without touching the database.
            if (TextUtils.isEmpty(obj) || "null".equals(obj)) {
                return;
            }
            DataInfoBean dataInfoBean;
            try {
                JSONObject info = new JSONObject(obj);
                dataInfoBean = new DataInfoBean();
                // Only the minimum data time is read from the parsed object here; a "d" that is
                // not valid JSON throws before this line and is logged below.
                dataInfoBean.dataFromJsonMinDataTime(info);
                if (dataInfoDao != null) {
                    DataInfoBean localDataInfo = dataInfoDao.queryModelDataInfo(user.getSn());
                    if (localDataInfo != null) {
                        // 更新数据的起始时间
                        if (dataInfoBean.getMinDataTime() != 0) {
                            // A zero time from the server is treated as no value, so the stored
                            // start time stays as it was.
                            localDataInfo.setMinDataTime(dataInfoBean.getMinDataTime());
                        }
                    }
                    dataInfoDao.updateDataInfo(localDataInfo);
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
    }
}
