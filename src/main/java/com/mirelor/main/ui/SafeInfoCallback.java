/*
 * Stores account security info from a server response and may prompt for phone binding. With
 * status -200, the "d" string is parsed by SafeInfo.fromJSON, tagged with the user's serial and
 * saved to the user database. If it has no mobile number and NetworkUtils.isNotChinese is false,
 * the main activity shows its mandatory bind screen.
 */
package com.mirelor.main.ui;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

class SafeInfoCallback implements JsonResponseListener<JSONObject> {
    final MainActivity activity;
    final User user;

    SafeInfoCallback(MainActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onSuccess(JSONObject json) {
        if (json != null && json.optInt("s") == -200) {
            String obj = json.optString("d");
            // 利用JSON的形式更新安全信息
            SafeInfo safeInfo = null;

            try {
                // Invalid JSON in "d" is only printed, so nothing is saved and no prompt appears.
                safeInfo = SafeInfo.fromJSON(new JSONObject(obj));
                if (safeInfo != null) {
                    safeInfo.setSn(user.getSn());
                    activity.userDatabase.addSafeInfo(safeInfo);
                    // 判断是否需要绑定手机号并且可以激活手机号绑定
                    if (StringUtils.isEmpty(safeInfo.getMobile_number()) && !NetworkUtils.isNotChinese(activity)){
                        activity.showMandatoryBind();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
