/*
 * Receives the list of public service profiles from RongIMClient and passes each one, in list
 * order, to RongCloudManager.updatePublicService. A failure is only logged with its error code.
 */
package com.mirelor.third.rongcloud;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.PublicServiceProfile;
import io.rong.imlib.model.PublicServiceProfileList;

import com.mirelor.common.logger.Logger;

import java.util.ArrayList;

class PublicServiceListCallback extends RongIMClient.ResultCallback<PublicServiceProfileList> {

    final RongCloudManager helper;

    PublicServiceListCallback(RongCloudManager helper) {
        this.helper = helper;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        Logger.d("msgtrace", "获取公众号信息失败： errorcode:  " + errorCode.getMessage());
    }

    @Override
    public void onSuccess(PublicServiceProfileList publicServiceProfiles) {
        ArrayList<PublicServiceProfile> datas = publicServiceProfiles.getPublicServiceData();
        // An empty list makes no update calls.
        for (int i = 0; i < datas.size(); i++) {
            helper.updatePublicService(datas.get(i));
        }

    }
}
