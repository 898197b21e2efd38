/*
 * Receives the user-info request result for RankingUser. Both outcomes clear isRequesting and stop
 * Facebook's bandwidth sampler. Errors show a toast and close the page, while successes go through
 * ResponseDispatcher to PicInfoCallback.
 */
package com.mirelor.rankinglist.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import org.json.JSONObject;

/**
 * 请求用户信息的回调
 */
class UserInfoCallback implements JsonResponseListener<JSONObject> {
    final RankingUser user;

    UserInfoCallback(RankingUser user) {
        this.user = user;
    }

    @Override
    public void onError(String error) {
        // 标记正在请求为假
        user.isRequesting = false;
        DeviceBandwidthSampler.getInstance().stopSampling();
        // 关闭加载层
        this.user.dismissLoading();
        //弹出Toast提示
        if (user.appContext != null) {
            // The toast is skipped when appContext is null, but the page is still finished.
            ToastUtils.ToastMessage(user.appContext, error);
        }
        //关闭当前页面
        user.finish();
    }

    @Override
    public void onSuccess(JSONObject response) {
        // 标记正在请求为假
        user.isRequesting = false;
        DeviceBandwidthSampler.getInstance().stopSampling();
        // PicInfoCallback reaches the activity through this callback's user field.
        ResponseDispatcher.requestComplete(response, new PicInfoCallback(this));
    }
}
