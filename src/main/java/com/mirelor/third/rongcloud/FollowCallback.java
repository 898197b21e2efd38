/*
 * Handles the result of a RongIMClient operation for RongCloudManager. On success it logs, calls
 * updatePublicService with null, then setPublicServices. On error it logs the code and still calls
 * setPublicServices.
 */
package com.mirelor.third.rongcloud;

import io.rong.imlib.RongIMClient;

import com.mirelor.common.logger.Logger;

class FollowCallback extends RongIMClient.OperationCallback {
    final RongCloudManager helper;

    FollowCallback(RongCloudManager helper) {
        this.helper = helper;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        Logger.d("msgtrace", "添加公众号失败，错误码：" + errorCode.getMessage());
        helper.setPublicServices();
    }

    @Override
    public void onSuccess() {
        Logger.d("msgtrace", "关注成功：  ");
        helper.updatePublicService(null);
        helper.setPublicServices();
    }
}
