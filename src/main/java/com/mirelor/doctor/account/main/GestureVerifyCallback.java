/*
 * Reply handler for the security-answer check. Either outcome sets the fragment's state to 99, and
 * a received response goes to ResponseDispatcher, which reports back through
 * GestureVerifySuccessCallback.
 */
package com.mirelor.doctor.account.main;

import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.ResponseDispatcher;

import org.json.JSONObject;

class GestureVerifyCallback implements JsonResponseListener<JSONObject> {

    /**
     * 要关联的核心fragment
     */
    final GestureFragment fragment;

    /**
     * 验证问题回调
     * @param fragment 要关联的核心fragment
     */
    GestureVerifyCallback(GestureFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onError(String error) {
        // Network errors only change the state; no toast is shown.
        fragment.setState(99);
    }

    @Override
    public void onSuccess(JSONObject response) {
        fragment.setState(99);
        ResponseDispatcher.requestComplete(response,new GestureVerifySuccessCallback(this));
    }
}
