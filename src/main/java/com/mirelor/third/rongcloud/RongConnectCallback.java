/*
 * Handles the result of connecting RongIMClient with a stored token for one user. Every outcome
 * first calls the manager's notifyConnectResult. Success also sets the manager's connect listener,
 * subscribes to public services and notifies the caller's listener; errors are only logged.
 */
package com.mirelor.third.rongcloud;

import io.rong.imlib.RongIMClient;

import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.ConnectCallback;

class RongConnectCallback extends RongIMClient.ConnectCallback {
    final RongCloudManager helper;

    private final String rongToken;
    private final String userId;
    private final ConnectCallback listener;

    RongConnectCallback(RongCloudManager helper, String rongToken, String userId, ConnectCallback listener) {
        this.helper = helper;
        this.rongToken = rongToken;
        this.userId = userId;
        this.listener = listener;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        helper.notifyConnectResult();
        Logger.e("msgtrace", "连接融云错误  " + errorCode);
    }

    @Override
    public void onSuccess(String userId) {
        Logger.e("msgtrace", "连接融云成功");
        helper.notifyConnectResult();

        helper.setConnectSuccessListener();

        if (!"doctor".equals("mirelor")) {
            helper.subscribePublicService();
        }

        if (listener != null) {
            listener.onSuccess();
        }
    }

    @Override
    public void onTokenIncorrect() {
        Logger.e("msgtrace", "onTokenIncorrect");
        helper.notifyConnectResult();

        // A rejected token starts a new token request with autoConnect false, and then the stored
        // token for this user is blanked.
        helper.requestRongToken(false, userId, listener);

        helper.preferences.setRongToken(userId, "rong_token", "");
    }

}
