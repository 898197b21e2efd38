/*
 * Acts as the doctor-side messaging module: it registers the patient tables, upgrades their schema
 * and keeps the local patient list in step with the server. UI broadcasts (via the receiver
 * registered in the constructor) and pushed REFRESH_LIST messages both queue worker event 16001,
 * which onDoWorker turns into a call to sync. sync asks the server how many request and friend
 * records changed since the stored versions, then pulls them page by page into PatientDao through
 * savePatients. The shared syncIdle flag keeps a second sync from starting while one is running,
 * and needRequestPatients makes the first saved batch after a login trigger a NearDataRequester
 * call.
 */
package com.mirelor.doctor.message;

import android.content.Context;
import android.content.IntentFilter;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.insulink.DataService;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.requester.NearDataRequester;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DoctorMessageModule extends AppModule implements UIBroadcastReceiver.ActionReceiveListener {


    /**
     * Lazily created by getInstance; it holds the application context, not the caller's.
     */
    private static DoctorMessageModule sSingleton;
    private AppContext appContext;
    private final static int DB_VER = 4;
    private final String appKey = "YOUR_APP_KEY";
    private PatientDao patientDao;
    private final static String TAG = "DoctorMessageMod";
    /**
     * Versions read from PatientDao at the start of each sync: requestVersion is queried with flag
     * false and maxVersion with flag true.
     */
    private int requestVersion;
    private int maxVersion;

    /**
     * Set by action 28 and cleared by savePatients after it has passed the user's patients to
     * NearDataRequester once.
     */
    private boolean needRequestPatients;

    /**
     * True when no sync is running; onDoWorker skips sync while it is false.
     */
    private boolean syncIdle=true;

    /**
     * Page size sent to the server, and the step used to work out how many pages to fetch.
     */
    private final static int PAGENUM = 50;
    private DoctorMessageModule(Context context) {
        super(context, "DoctorMessage", DB_VER);
        appContext = (AppContext) this.getContext().getApplicationContext();
        loadState = AppSettings.getInstance(this.getContext());
        patientDao = PatientDao.getInstance(context);
        // Registering this module as the listener routes UI broadcasts to onActionReceive for the
        // life of the process.
        UIBroadcastReceiver uiReceiver = new UIBroadcastReceiver();
        uiReceiver.setOnActionReceive(this);
        if(uiReceiver !=null){
            IntentFilter filter = null;
            filter = UIBroadcastReceiver.getIntentFilter(context);
            context.registerReceiver(uiReceiver, filter);
        }
    }

    public static DoctorMessageModule getInstance(Context context) {
        if (null == sSingleton) {
            sSingleton = new DoctorMessageModule(context.getApplicationContext());
        }
        return sSingleton;
    }

    private AppSettings loadState;

    private final static int CODE_DOCTOR_MESSAGE = 16000;
    private final static int CODE_DOCTOR_PATIENT = 17000;
    private final static int CODE_DOCTOR_PATIENT_BACKUP = 17001;


    @Override
    public ArrayList<ModuleUriMatcher> getUriMatchers() {
        // Adds the three paths to the parent's matchers so each URI path resolves to a code that
        // getDBTableName understands.
        ArrayList<ModuleUriMatcher> matchers = super.getUriMatchers();
        matchers.add(new ModuleUriMatcher("doctor_message", CODE_DOCTOR_MESSAGE));
        matchers.add(new ModuleUriMatcher("patients_table", CODE_DOCTOR_PATIENT));
        matchers.add(new ModuleUriMatcher("patients_backup_table", CODE_DOCTOR_PATIENT_BACKUP));
        return matchers;
    }

    @Override
    public String getDBTableName(int code) {
        // The two patient codes map to fixed table names; the message code and any unknown code
        // use the parent's table name.
        switch (code) {
            case CODE_DOCTOR_MESSAGE:
                return super.getDBTableName(code);
            case CODE_DOCTOR_PATIENT:
                return "patients_table";
            case CODE_DOCTOR_PATIENT_BACKUP:
                return "patients_backup_table";
            default:
                break;
        }
        return super.getDBTableName(code);
    }

    @Override
    public void onAfterAppInit(AppContext app) {
        User user = app.getActiveUser();
        // Without an active user, or with a temporary one, no messaging connection is opened.
        if(user==null) return;
        if(!user.isTemp()) {
            connectRongCloud(user.getSn());
        }
        Logger.d(TAG,"onAfterAppInit needUpload:"+AppSettings.getInstance(app.getBaseContext()).needUploadPatients());
    }

    @Override
    public void onAppInit(AppContext app) {
        MessagerManager.getClient(app).init();
    }

    @Override
    public boolean onReceiveMessage(Context app, String key, JSONObject msg) {
        String action = msg.optString("action");
        // Matched without regard to case; the message is still handed to the parent afterwards.
        if("REFRESH_LIST".equalsIgnoreCase(action)) {
            User user = appContext.getActiveUser();
            if(user!=null) {
                SyncEvents.sendWorkEvent(appContext,16001,user.getSn(),null);
            }
        }
        return super.onReceiveMessage(app,key,msg);
    }

    public void connectRongCloud(String sn) {
        Logger.i(TAG,"===连接融云===");
        MessagerManager.getClient(appContext).connect(sn,new RongCloudConnectCallback(this));
    }

    @Override
    public void onActionReceive(int action, Bundle extras) {
        AppContext appContext = (AppContext)getContext().getApplicationContext();
        User user = appContext.getActiveUser();
        if(user ==null) {
            return ;
        }
        switch (action) {
            // Action 28 re-arms syncIdle, marks that the next saved batch should trigger
            // NearDataRequester, queues a sync and connects the messaging client.
            case 28:
                Logger.e(getClass().getName(), "--------->接收到登录广播");
                syncIdle=true;
                needRequestPatients =true;
                SyncEvents.sendWorkEvent(appContext,16001,appContext.getActiveUser().getSn(),null);
                connectRongCloud(user.getSn());
                return ;
            case 38:
                // Action 38 connects only for users whose isIdentity is true.
                if(!appContext.getActiveUser().isIdentity()) {

                    return ;
                }
                connectRongCloud(user.getSn());
                return ;
            // Action 32 is only logged; it falls through to default and returns.
            case 32:
                Logger.e(getClass().getName(), "--------->接收到请求列表");
            default:
                return ;
        }
    }

    @Override
    public boolean onDatabaseCreate(SQLiteDatabase sqLiteDatabase) {
        // Creates the patient table, then applies the same copy and column steps that the upgrade
        // path uses. The helpers swallow their own SQLException and return false, so the result
        // depends only on the create statement succeeding.
        try {
            sqLiteDatabase.execSQL(ModelPatient.getCreateSql());
            Logger.d(TAG, " create friend table ------> " + ModelPatient.getCreateSql());
            copyPatientTable(sqLiteDatabase);
            addDataColumn(sqLiteDatabase);
            addVersionColumn(sqLiteDatabase);
            return true;
        } catch (SQLException e) {
            Logger.printThrowable(e);
        }
        return false;
    }

    private boolean copyPatientTable(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(ModelPatient.getCopyTableSql());
            return true;
        } catch (SQLException e) {
            Logger.printThrowable(e);
        }
        return false;
    }

    private boolean addDataColumn(SQLiteDatabase db){
        try {
            db.execSQL(ModelPatient.addNewDataColumn());
            return true;
        } catch (SQLException e) {
            Logger.printThrowable(e);
        }
        return false;
    }

    private boolean addVersionColumn(SQLiteDatabase db){
        try {
            db.execSQL(ModelPatient.addVersionColumn());
            return true;
        } catch (SQLException e) {
            Logger.printThrowable(e);
        }
        return false;
    }

    @Override
    public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step runs only if the one before it brought oldVersion up to its version. For
        // example, from 2 to 4: addDataColumn raises it to 3 and addVersionColumn to 4, giving
        // true. If addDataColumn fails, oldVersion stays at 2, step 3 is skipped and false is
        // returned.
        if (oldVersion == 1) {
            if (copyPatientTable(db)) {
                oldVersion++;
            }
        }
        if (oldVersion == 2) {
            if (addDataColumn(db)) {
                oldVersion++;
            }
        }

        if (oldVersion == 3) {
            if (addVersionColumn(db)) {
                oldVersion++;
            }
        }
        return oldVersion == newVersion;
    }

    @Override
    public boolean onDoSync(int type, String id, boolean isBatch, boolean moduleSupportBatch) {
        Logger.d(TAG, "onDoSync thread:" + Thread.currentThread().getName());
        // Only type 1 returns true; every other type, including 4000 to 4999, returns false.
        if (type != 1 && ((type < 4000) || (type > 4999))) {
            return false;
        }
        if (type == 1) return true;
        return false;
    }

    @Override
    public boolean onDoWorker(int code, String tag, Bundle data) {
        Logger.d(TAG, "onDoWorker thread:" + Thread.currentThread().getName());
        switch (code) {
            case 16001:
                // A request that arrives mid-sync is dropped, but 16001 is still reported as
                // handled.
                if(syncIdle) {
                    sync();
                }
                return true;
        }
        return false;
    }

    private void sync() {
        User user = appContext.getActiveUser();
        if(user ==null) return ;
        // Temporary users and offline devices return before syncIdle is cleared, so the flag stays
        // true.
        if(user.isTemp()) {
            return ;
        }
        if(!NetworkUtils.isNetworkConnected(getContext())) {
            return;
        }
        this.syncIdle =false;
       HashMap<String,String> stringHashMap = new HashMap<>();
        // Both versions are read before any page is saved, so every page in this run uses the same
        // version values even though savePatients changes stored rows.
        requestVersion = patientDao.queryMaxVersion(appContext.getActiveUser().getSn(),false);
        maxVersion = patientDao.queryMaxVersion(appContext.getActiveUser().getSn(),true);
        stringHashMap.put("version",String.valueOf(maxVersion));
        stringHashMap.put("request_version",String.valueOf(requestVersion));
        JSONObject datas = DataService.getRelatedData(appContext, MessageUrls.GET_DOC_CHANGED_COUNT, stringHashMap);
        // A missing response, or any status other than -200, results in broadcast 45 and nothing
        // is fetched.
        if(datas == null || -200 != datas.optInt("s")) {
            UIBroadcastReceiver.sendBroadcast(getContext(),45,null);
        } else {
            try {
                datas = datas.getJSONObject("d");
                int more_request = datas.optInt("more_request");
                int more_friend = datas.optInt("more_friend");
                // Fetches pages 0, 1, … while records remain beyond the pages already requested.
                // For example, more_request = 120 fetches page 0, then page 1 (120 − 50 = 70 > 0),
                // then page 2 (120 − 100 = 20 > 0), and stops at i = 3 (120 − 150 < 0). A count of
                // 0 fetches nothing.
                if(more_request>0) {
                int i =0;
                do {
                    fetchPatientRequests(stringHashMap,requestVersion,i);
                    i++;
                }while(more_request-PAGENUM*i>0);
                }

                if(more_friend >0) {
                int i =0;
                do {
                    fetchPatientList(stringHashMap,requestVersion,i);
                    i++;
                }while(more_friend-PAGENUM*i>0);
                }

                // Reached only when the counts parsed; then it marks the user's friends as loaded
                // and sends broadcast 26.
                loadState.setLoadedFriends(appContext.getActiveUser().getSn(),true);
                UIBroadcastReceiver.sendBroadcast(getContext(),26,null);
            } catch (JSONException e) {
               Logger.printThrowable(e);
                UIBroadcastReceiver.sendBroadcast(getContext(),45,null);
            }
        }
        // Reached after both the success path and the JSONException path.
        syncIdle =true;
    }

    private void fetchPatientRequests(HashMap<String,String> params ,int version,int page) {
        // The page uses the requestVersion field; the version argument is not read.
        savePatients(DataService.getRelatedData(appContext, MessageUrls.GET_PATIENT_REQUEST_LIST, buildPageParams(params,requestVersion,page)));
    }

    private void fetchPatientList(HashMap<String,String> params ,int version,int page) {
        savePatients(DataService.getRelatedData(appContext, MessageUrls.GET_PATIENT_LIST, buildPageParams(params,maxVersion,page)));
        // Sets the first-in-doctor flag for the user after the first friend page is fetched; later
        // pages find it already set.
        if(!AppSettings.getInstance(appContext).getFirstInDoctor(appContext.getActiveUser().getSn())) {
            AppSettings.getInstance(appContext).setFirstInDoctor(appContext.getActiveUser().getSn(), true);
        }
    }

    private HashMap<String,String> buildPageParams(HashMap<String,String> stringHashMap,int version,int page) {
        // The same map is reused by every page call: it is cleared and refilled with only version,
        // page_size and page.
        stringHashMap.clear();
        stringHashMap.put("version",String.valueOf(version));
        stringHashMap.put("page_size",String.valueOf(PAGENUM));
        stringHashMap.put("page",String.valueOf(page));
        return stringHashMap;
    }

    private void savePatients(JSONObject data){
        // Only a -200 status is processed. An empty "d", or one that is not bracketed as a JSON
        // array, is ignored without logging.
        if(data!=null&&-200 == data.optInt("s")) {


            try {
                String datas = data.optString("d");
                if(TextUtils.isEmpty(datas)) {
                    return ;
                }
                if(datas.startsWith("[")&&datas.endsWith("]")){
                    JSONArray patientsData = new JSONArray(datas);
                    ModelPatient modelPatient;
                    if(patientsData.length()>0) {
                    for(int i = 0;i<patientsData.length();i++) {
                        JSONObject patient = patientsData.getJSONObject(i);
                        modelPatient = new ModelPatient();
                        if(appContext.getActiveUser() !=null) {
                            modelPatient.setUid(appContext.getActiveUser().getSn());
                        }
                        modelPatient.getValuesFromJson(patient);
                        // A record with del > 0 is removed through deletePatientNotStranger; any
                        // other record is inserted.
                        if(modelPatient.getDel() > 0 ) {
                            patientDao.deletePatientNotStranger(modelPatient);
                        } else {
                            patientDao.insertPatient(modelPatient);
                        }

                    }
                    // Placed inside the non-empty branch, so the one-shot NearDataRequester call
                    // waits for a page that actually contains patients. It then sends every stored
                    // patient of the active user.
                    if(needRequestPatients && appContext !=null ) {
                        needRequestPatients =false;
                        new NearDataRequester(appContext,null).requestData(patientDao.queryPatients(appContext.getActiveUser().getSn()));
                    }
                    }
                }
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }

        }
    }
}
