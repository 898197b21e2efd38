/*
 * Saves a doctor's remark for one patient: execute posts the patient's sn and the remark text to
 * the SET_REMARKS endpoint, and RemarkCallback applies the same remark to the locally stored
 * patient once the server accepts it. The dialog, handler and PatientDao are package-visible for
 * that callback.
 */
package com.mirelor.doctor.patients.requester;

import android.content.Context;
import android.os.Handler;

import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.bean.UrlResources;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

/**
 * Desc： 录入备注
 */
public class PatientRemarkRequester {
    Context context;
    private AppContext appContext;
    /** message handler */
    Handler handler;
    /** patients database manager.*/
    PatientDao patientDb;
    /** 数据加载进度对话框。*/
    LoadingDialog progressDialog;

    /**
     * 请求该用户患者。
     */
    public PatientRemarkRequester(Context context, LoadingDialog progressDialog, Handler handler) {
        this.context = context;
        this.appContext = (AppContext)context.getApplicationContext();
        this.handler = handler;
        this.progressDialog = progressDialog;
        this.patientDb = PatientDao.getInstance(context.getApplicationContext());
    }

    /**
     * 执行查询
     * @param sn 所操作的患者SN号。
     * @param remark 备注
     */
    public void execute(String sn , String remark) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("fusn",sn);
        map.put("value",remark);

        // Without an active user nothing is sent, so the callback never runs and the progress
        // dialog is not dismissed here.
        User user = appContext.getActiveUser();
        if (user != null) {
            // This may be null if the patient is not stored locally; the request still goes out
            // and RemarkCallback then skips the local update.
            ModelPatient patient= patientDb.queryPatient(user.getSn(), sn);
            VolleyNetClient.getClient(appContext).requestJsonDataNew(UrlResources.SET_REMARKS , map , true , new RemarkCallback(this, patient,remark));
        }
    }
}
