/*
 * First stage of loading the user's security info for GestureFragment. A network error shows a
 * toast, and a received response goes to ResponseDispatcher, which reports back through
 * SafeInfoParseCallback. The fragment's safeInfo is filled only in that second stage.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONObject;

class SafeInfoCallback implements JsonResponseListener<JSONObject> {

    /**
     * 要关联的核心fragment
     */
    final GestureFragment fragment;

    /**
     * 请求安全信息完成回调处理
     * @param fragment 要关联的核心fragment
     */
    SafeInfoCallback(GestureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        ToastUtils.ToastMessage(fragment.activity,error);
    }

    @Override
    public void onSuccess(JSONObject response) {
        ResponseDispatcher.requestComplete(response,new SafeInfoParseCallback(this));
    }
}
