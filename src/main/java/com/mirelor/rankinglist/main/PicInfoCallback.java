/*
 * Handles the dispatched user-info response for RankingUser after UserInfoCallback. On a non-empty
 * body it loads the user fields through loadFromJson. It then replaces the stored picture records
 * of user.friend with those parsed from the pic field, hiding the report item when none are
 * parsed. An empty body or an error shows a toast and finishes the page, and the loading layer is
 * dismissed first on every path.
 */
package com.mirelor.rankinglist.main;

import android.text.TextUtils;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.PicBeanInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PicInfoCallback implements ResponseDispatcher.ResponseCallback {
    final UserInfoCallback userInfoCallback;

    PicInfoCallback(UserInfoCallback userInfoCallback) {
        this.userInfoCallback = userInfoCallback;
    }

    @Override
    public void success(String message) {
        // 关闭加载层
        userInfoCallback.user.dismissLoading();
        // 有返回值，开始解析数据
        if (!TextUtils.isEmpty(message)) {
            userInfoCallback.user.loadFromJson(message);
            try {
                JSONObject object = new JSONObject(message);
                String pic = object.optString("pic");
                if (pic != null) {
                    // Old picture rows for this friend are removed before the new list is written,
                    // so pictures missing from the response do not remain.
                    UserDbManager.getInstance(userInfoCallback.user.appContext).deletePicInfoByUser(userInfoCallback.user.friend);
                }
                //如果存在图片信息，则将图片信息保存到数据库中
                if (pic != null) {
                    // Each parsed entry is tagged with the friend's did.
                    ArrayList<PicBeanInfo> picList = PicBeanInfo.fromJSONArray(pic, userInfoCallback.user.friend.getDid());
                    // A null or empty parse result hides the report item instead of writing rows.
                    if (picList != null && picList.size() > 0) {
                        for (PicBeanInfo b : picList) {
                            //保存图片信息到数据库
                            UserDbManager.getInstance(userInfoCallback.user.appContext).addPicInfo(b);
                            //更新图片信息
                            UserDbManager.getInstance(userInfoCallback.user.appContext).updatePicInfo(b);
                        }
                    } else {
                        userInfoCallback.user.reportItem.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                // A malformed body is only logged; fields already loaded by loadFromJson stay
                // applied.
                Logger.printThrowable(e);
            }
        } else {
            // 数据不存在
            if (userInfoCallback.user.appContext != null) {
                ToastUtils.ToastMessage(userInfoCallback.user.appContext, userInfoCallback.user.getString(R.string.cannot_scan_own));
            }
            //关闭当前页面
            userInfoCallback.user.finish();
        }
    }

    /**
     * Any dispatch error shows the given message and closes the page.
     */
    @Override
    public void error(int error, String message) {
        // 关闭加载层
        userInfoCallback.user.dismissLoading();
        // 弹出Toast提示
        ToastUtils.ToastMessage(userInfoCallback.user, message);
        //关闭当前页面
        userInfoCallback.user.finish();
    }
}
