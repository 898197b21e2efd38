/*
 * Second stage of the security-info load: it parses the data string into a SafeInfo, stores it on
 * the fragment, tags it with the active user's sn and saves it through safeInfoDao. Until this
 * succeeds the fragment's safeInfo keeps its earlier value, and the send-code button stops while
 * that value is null.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.SafeInfo;

import org.json.JSONException;
import org.json.JSONObject;

class SafeInfoParseCallback implements ResponseDispatcher.ResponseCallback {
    final SafeInfoCallback outerCallback;

    SafeInfoParseCallback(SafeInfoCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    @Override
    public void error(int errorCode, String message) {
        ToastUtils.ToastMessage(outerCallback.fragment.activity,message);
    }

    @Override
    public void success(String data) {
        try {
            JSONObject obj = new JSONObject(data);

            SafeInfo info = SafeInfo.fromJSON(obj);

            // When SafeInfo.fromJSON returns null, the earlier safeInfo is kept and nothing is
            // saved.
            if(info != null){
                outerCallback.fragment.safeInfo = info;
                outerCallback.fragment.safeInfo.setSn(outerCallback.fragment.appContext.getActiveUser().getSn());
                outerCallback.fragment.safeInfoDao.addSafeInfo(outerCallback.fragment.safeInfo);

            }

        } catch (JSONException e) {
            // Malformed data is only logged, leaving safeInfo unchanged and showing no message.
            Logger.printThrowable(e);
        }
    }
}
