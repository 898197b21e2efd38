/*
 * Thread that posts the given push parameters to the push save URL. The server reply is ignored,
 * and an AppException is only logged. AccountModule starts it from a kick message so the request
 * runs off the calling thread.
 */
package com.mirelor.doctor.account;

import com.mirelor.app.AppException;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.api.ApiClient;
import com.loopj.android.http.RequestParams;
import com.mirelor.user.main.UserApiUrls;

class DoctorPushSaveThread extends Thread{
    final AccountModule module;
    final ApiClient client;
    final RequestParams params;

    DoctorPushSaveThread(AccountModule accountModule, ApiClient apiclient, RequestParams requestParams)
    {
        super();
        module = accountModule;
        client = apiclient;
        params = requestParams;
    }

    @Override
    public void run()
    {
        try
        {
            client.postJSONObject(UserApiUrls.USER_DO_PUSH_SAVE, params);
            return;
        }
        catch (AppException appexception)
        {
        	Logger.printThrowable(appexception);
            return;
        }
    }
}
