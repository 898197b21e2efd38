/*
 * Sends a doctor's decision on a patient to the server: accept or refuse through one endpoint, or
 * delete through another. execute looks up the patient in the local PatientDao for the active
 * user, builds the form map and hands the reply to PatientActionCallback. sendFriendMessage
 * notifies the patient through MessagerManager, and FriendMessageCallback removes the conversation
 * afterwards. The fields are package-visible so the callbacks share the handler, database, dialog
 * and current action.
 */
package com.mirelor.doctor.patients.requester;

import android.content.Context;
import android.os.Handler;

import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc： 患者需求接口
 */
public class PatientActionRequester {
    Context context;
    /** message handler */
    Handler handler;
    AppContext appContext;
    /** 当前请求名称 */
    private String requestName;
    /** 当前执行的action */
    DMessageAction action;
    /** patients database manager.*/
    PatientDao patientDb;
    /** 数据加载进度对话框。 */
    LoadingDialog progressDialog;

    /**
     * 请求该用户患者。
     */
    public PatientActionRequester(Context context, Handler handler, LoadingDialog pb) {
        this.context = context;
        appContext = (AppContext) context.getApplicationContext();
        patientDb = PatientDao.getInstance(context.getApplicationContext());

        this.handler = handler;
        this.progressDialog = pb;
    }

    /**
     * 结束查询数。
     *
     */
    public void cancel() {
        // Cancels by the endpoint name stored by the last execute; before any execute that name is
        // still null.
        VolleyNetClient.getClient(appContext).cancelRequest(requestName);
    }

    /**
     * 执行查询
     *
     * @param action    执行的action.
     * @param patientSn 所操作的患者SN号。
     */
    public void execute(String action, String patientSn) {

        // 设置查询action.
        this.action = DMessageAction.getActionByName(action);
        // 1:同意 2:不同意
        String request = "0";
        // SOLVE_REQUEST is the default endpoint; only the delete case replaces it.
        requestName = MessageUrls.SOLVE_REQUEST;

        switch (this.action) {
            case ACTION_APPLY:
                request = "1";
                break;
            case ACTION_REFUSE:
                request = "2";
                break;
            case ACTION_DELETE:
                // 删除走另一个接口，不附带 request 参数
                requestName = MessageUrls.DISAGREE_PATIENT;
            // The delete case falls through to here and keeps request at "0", so the request, mysn
            // and version fields are left out.
            default:
                break;
        }

        User user = appContext.getActiveUser();
        if (user != null) {
            ModelPatient patient = patientDb.queryPatient(user.getSn(), patientSn);
            if (null == patient) {
                // A patient missing from the local database stops the call before anything is
                // sent, so no callback or message follows.
                return;
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("fusn", patient.getDid());
            // Example: ACTION_REFUSE gives request "2", so the map holds fusn, mysn, request=2 and
            // the patient's version; delete gives "0" and sends fusn alone.
            if (Integer.valueOf(request) > 0) {
                if (appContext.getActiveUser() != null) {
                    map.put("mysn", appContext.getActiveUser().getSn());
                }
                map.put("request", String.valueOf(request));
                map.put("version", String.valueOf(patient.getVersion()));
            }
            VolleyNetClient.getClient(appContext).requestJsonDataNew(requestName, map, true,
                    new PatientActionCallback(this, patient, patientSn));

        }
    }

    /**
     * Builds a JSON payload naming the active doctor (did is the user's sn, name comes from the
     * doctor's authentication record, type is "doc") and sends it as an add or remove friend
     * message for the patient's did. With no active user, or after a JSONException, whatever was
     * put so far is still sent, which may be an empty object.
     */
    final void sendFriendMessage(boolean isAdd,ModelPatient patient) {
        JSONObject msg = new JSONObject();
        try {
            User user = appContext.getActiveUser();
            if(user != null){
                String patientSn = user.getSn();
                String doctorName = AccountResolver.getInstance(appContext).queryDoctorAuthenticationInfoBySn(patientSn).getName();
                msg.put("did",patientSn);
                msg.put("name", doctorName);
                msg.put("type","doc");
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        MessagerManager.getClient(appContext).handleFriendMessage(isAdd,patient.getDid(),msg.toString(), new FriendMessageCallback(this,patient));
    }
}
