/*
 * Handles the server reply to a request for the earliest data time. It acts only when status field
 * "s" is -200 and field "d" holds a JSON object string. It parses that string into a fresh
 * DataInfoBean, then writes the new minimum time into the bean cached for the user's serial number
 * through the DAO.
 */
package com.mirelor.data.log;

import android.text.TextUtils;
import android.util.Log;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class DataInfoMinTimeCallback implements JsonResponseListener<JSONObject> {
    final DataLogFragment fragment;
    final ModelDataDao dataDao;
    final User user;

    DataInfoMinTimeCallback(DataLogFragment fragment, ModelDataDao dataDao, User user) {
        this.fragment = fragment;
        this.dataDao = dataDao;
        this.user = user;
    }

    @Override
    public void onSuccess(JSONObject result) {

        // optInt returns 0 when "s" is missing, so a reply without a status is ignored.
        int status = result.optInt("s");
        Log.i("nan",result.toString()+"GET_USER_DATA_INFO_MINTIME+oPPPPPP");
        if (status == -200) {
            String data = result.optString("d");
            // An empty string or the literal text "null" in "d" leaves the cached data untouched.
            if (TextUtils.isEmpty(data) || "null".equals(data)) {
            } else {
                try {
                    JSONObject jsData = new JSONObject(data);
                    DataInfoBean dibNew = new DataInfoBean();
                    dibNew.dataFromJsonMinDataTime(jsData);

                    if(dataDao != null){
                        DataInfoBean dataInfoBean = dataDao.queryModelDataInfo(user.getSn());
                        //以前没有缓存dataInfo
                        if(dataInfoBean != null && dibNew.getMinDataTime() != 0L) {
                            dataInfoBean.setMinDataTime(dibNew.getMinDataTime());
                        }
                        // The update is issued whether or not the cached bean was found or
                        // changed.
                        dataDao.updateDataInfoMInTime(dataInfoBean);
                    }
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }
        }
    }

    @Override
    public void onError(String error) {
    }
}
