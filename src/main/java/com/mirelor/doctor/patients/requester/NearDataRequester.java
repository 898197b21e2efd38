/*
 * Requests the latest patient data from the server and hands the response to NearDataCallback,
 * which merges it into the given patients; handler and patientDb are package-visible so that
 * callback can use them.
 */
package com.mirelor.doctor.patients.requester;

import android.content.Context;
import android.os.Handler;

import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.bean.UrlResources;
import com.mirelor.doctor.patients.dao.PatientDao;

import java.util.ArrayList;

/**
 * Desc： 患者最新的数据请求接口
 */
public class NearDataRequester {
    private Context context;
    Handler handler;
    PatientDao patientDb;
    private AppContext appContext;

    /**
     * 请求最新的数据。
     */
    public NearDataRequester(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.patientDb = PatientDao.getInstance(context);
        this.appContext = (AppContext) context.getApplicationContext();
    }

    /**
     * 执行查询
     *
     */
    public void requestData(ArrayList<ModelPatient>patients) {
        // No parameters are sent; the reply is matched to the list locally by sn, and a null list
        // means nothing gets updated.
        VolleyNetClient.getClient(appContext).requestJsonDataNew(UrlResources.GET_NEAR_DATA,null, true, new NearDataCallback(this,patients));
    }

}
