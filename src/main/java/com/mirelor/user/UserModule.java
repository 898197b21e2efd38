/*
 * Runs the "user" module as a process-wide singleton: it maps content URI codes to its tables,
 * builds and upgrades the schema step by step, and makes sure an active user exists at app start,
 * creating a temporary one when none is stored. Incoming push messages, sync requests and worker
 * requests arrive through the AppModule callbacks and mostly read the active user from AppContext
 * or from userDb by sn. Sync pulls user info, experience and glucose unit from the server and
 * uploads modified insulin records. Token upkeep runs as a chain: worker type 2 calls checkToken,
 * TokenCheckCallback reacts to the reply, and refreshToken hands its reply to
 * TokenRefreshCallback. Action 27 from the UI broadcast receiver starts a background upload of the
 * push registration.
 */
package com.mirelor.user;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.net.api.ApiClient;
import com.mirelor.common.net.api.BaseHttpApi;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.net.request.ResponseDispatcher;
import com.mirelor.common.push.NotificationHelper;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.oldVersion.legacydb.OldDbReader;
import com.mirelor.oldVersion.model.OldUser;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.api.UserApi;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.ExperienceBean;
import com.mirelor.user.db.bean.GlycoBeanInfo;
import com.mirelor.user.db.bean.PicBeanInfo;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.ThirdLoginInfoBean;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserBehavior;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.main.UserApiUrls;
import com.mirelor.user.navigation.ActivityRouter;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModule extends AppModule implements UIBroadcastReceiver.ActionReceiveListener{
    private static final String TAG = "UserMod";
    /**
     * Must equal the last upgrade step plus one (step 8 gives 9). Every new step also has to be
     * called from onDatabaseCreate.
     */
    private static final int DB_VER = 9;

    /**
     * Each code is registered with a URI name in getUriMatchers and turned back into a table name
     * in getDBTableName, so a new table needs an entry in both places; a code missing from the
     * switch falls through to the superclass.
     */
    private static final int CODE_USERS = 2000;
    private static final int CODE_USERINFO = 2001;
    private static final int CODE_SAFEINFO = 2002;
    private static final int CODE_EXPERIENCE = 2003;
    private static final int CODE_THIRD_INFO = 2004;
    private static final int CODE_PIC_INFO = 2005;
    private static final int CODE_GLYCO_INFO = 2006;
    private static final int CODE_USER_BEHAVIOR = 2007;

    /**
     * Set in the constructor from the application context and shared by migration, sync and worker
     * paths.
     */
    UserDbManager userDb;

    /**
     * Created lazily by getInstance and then reused for the whole process.
     */
    private static UserModule sSingleton;

    /**
     * The only push action this module consumes itself; messages with an empty action, or any
     * other action, go to the superclass.
     */
    private static final String ACTION_KICK = "KICK";

    /**
     * Registers a UI broadcast receiver with this module as its listener, which is how
     * onActionReceive gets action 27.
     */
    private UserModule(Context context) {
        super(context, "user", DB_VER);
        userDb = UserDbManager.getInstance(getContext());

        UIBroadcastReceiver receiver = new UIBroadcastReceiver();
        receiver.setOnActionReceive(this);
        if (receiver!= null) {
            context.registerReceiver(receiver, UIBroadcastReceiver.getIntentFilter(context));
        }

    }

    public static UserModule getInstance(Context context) {
        if (sSingleton == null) {
            // Keeping the application context rather than the caller's keeps the static instance
            // from holding on to an activity.
            sSingleton = new UserModule(context.getApplicationContext());
        }
        return sSingleton;
    }

    @Override
    public com.mirelor.common.module.ActivityRouter getRouter(Context context) {
        return ActivityRouter.getInstance(context);
    }

    @Override
    public ArrayList<ModuleUriMatcher> getUriMatchers() {
        // Starts from the superclass list so its matchers are kept; note that URI name "user" maps
        // to table "users" and "user_experience" to table "experience".
        ArrayList<ModuleUriMatcher> ret = super.getUriMatchers();
        ret.add(new ModuleUriMatcher("user", CODE_USERS));
        ret.add(new ModuleUriMatcher("user_info", CODE_USERINFO));
        ret.add(new ModuleUriMatcher("safe_info", CODE_SAFEINFO));
        ret.add(new ModuleUriMatcher("user_experience", CODE_EXPERIENCE));
        ret.add(new ModuleUriMatcher("third_login_info", CODE_THIRD_INFO));
        ret.add(new ModuleUriMatcher("pic_info", CODE_PIC_INFO));
        ret.add(new ModuleUriMatcher("glyco_info", CODE_GLYCO_INFO));
        ret.add(new ModuleUriMatcher("user_behavior", CODE_USER_BEHAVIOR));
        return ret;
    }

    @Override
    public String getDBTableName(int uriCode) {
        switch(uriCode) {
            case CODE_USERS:
                return "users";
            case CODE_USERINFO:
                return "user_info";
            case CODE_SAFEINFO:
                return "safe_info";
            case CODE_EXPERIENCE:
                return "experience";
            case CODE_THIRD_INFO:
                return "third_login_info";
            case CODE_PIC_INFO:
                return "pic_info";
            case CODE_GLYCO_INFO:
                return "glyco_info";
            case CODE_USER_BEHAVIOR:
                return "behavior";
            default:
                return super.getDBTableName(uriCode);
        }
    }

    @Override
    public int getDatabaseVersion() {
        return DB_VER;
    }

    @Override
    public void onAppInit(AppContext context) {
        // Takes its manager from the context passed in, not from the userDb field.
        UserDbManager userDb = UserDbManager.getInstance(context);
        // 加载用户
        if(userDb!=null) {
            User user = userDb.getActivedUser();
            boolean newUser = false;
            if (user == null) { // 当前没有用户,生成一个临时用户
                String deviveToken = StringUtils.genUUID(context);
                // The temporary user is re-read only when the insert reports a positive result; if
                // it fails, user stays null and null is set as the active user.
                if (UserDbManager.getInstance(context).genTempUser(deviveToken) > 0) {
                    // 获取用户信息
                    user = UserDbManager.getInstance(context).getActivedUser();
                    newUser = true;
                }
            }
            // 设置登录用户对象
            context.setActiveUser(user);
            // Sync event type 1 goes out only for a user generated on this start, not on every
            // launch.
            if(newUser){
                Log.i("chen","UserMod== onAppInit");
                SyncEvents.sendSyncEvent(context.getBaseContext(), 1, user.getSn(), false, false);
            }
        }
    }

    @Override
    public boolean onDatabaseCreate(SQLiteDatabase database) {
        // Creates the base tables and then runs every upgrade step in the same order as
        // onDatabaseUpgrade, so a fresh install ends with the same schema as an upgraded one. An
        // SQLException is logged and returns false, with any statements before it already applied.
        try {
            // 创建用户表
            database.execSQL(User.getCreateSql());
            // 创建用户信息表
            database.execSQL(UserInfo.getCreateSql());
            // 创建安全信息表
            database.execSQL(SafeInfo.getCreateSQL());
            // 经验
            database.execSQL(ExperienceBean.getCreateSQL());
            //第三方登录
            createThirdLoginInfoTable(database);
            //治疗方式
            addTreatAndHospitalColumns(database);
            //图片信息
            createPicInfoTableAndHealthColumn(database);
            //ranklead标记位
            addRankLeadColumn(database);

            createBehaviorTable(database);

            addLoginTimeAndCreateGlycoTable(database);

            addTitleIdColumn(database);
            // Step 8, run inline here just as in onDatabaseUpgrade.
            database.execSQL(UserBehavior.addModifyTimeColumn());

        } catch (SQLException e){
            Logger.printThrowable(e);
            return false;
        }
        return true;
    }

    @Override
    public boolean onDatabaseUpgrade(SQLiteDatabase database, int oldVer, int newVer) {
        // Each block runs when i equals its starting version and then increments, so the steps
        // chain; for example, upgrading from 3 runs steps 3 through 8 and leaves i at 9.
        int i = oldVer;
        if (i == 1) {
            createThirdLoginInfoTable(database);
            i++;
        }
        if (i == 2) {
            addTreatAndHospitalColumns(database);
            i++;
        }
        if (i == 3) {
            createPicInfoTableAndHealthColumn(database);
            i++;
        }
        if (i == 4) {
            addRankLeadColumn(database);
            i++;
        }
        if (i == 5) {
            createBehaviorTable(database);
            i++;
        }
        if (i == 6) {
            addLoginTimeAndCreateGlycoTable(database);
            i++;
        }
        if (i == 7) {
            addTitleIdColumn(database);
            i++;
        }
        if (i == 8) {
            database.execSQL(UserBehavior.addModifyTimeColumn());
            i++;
        }

        // An old version outside 1 to 8, such as 0, leaves i unchanged, and a newVer other than
        // where the chain stops also mismatches; both throw rather than return false.
        if (i != newVer) {
            throw new IllegalStateException("error upgrading the database to version " + newVer);
        }
        return true;

    }

    /**
     * Each helper below is a single schema step called from both onDatabaseCreate and the matching
     * onDatabaseUpgrade branch, so editing one changes both paths.
     */
    private void createThirdLoginInfoTable(SQLiteDatabase database) {
        database.execSQL(ThirdLoginInfoBean.getCreateSql());
    }

    private void addTreatAndHospitalColumns(SQLiteDatabase database) {
        database.execSQL(UserInfo.addTreatColumn());
        database.execSQL(UserInfo.addHospitalColumn());
    }

    private void createPicInfoTableAndHealthColumn(SQLiteDatabase database) {
        database.execSQL(PicBeanInfo.getCreateSql());
        database.execSQL(UserInfo.addHealthColumn());
    }

    private void addRankLeadColumn(SQLiteDatabase database) {
        database.execSQL(ExperienceBean.addRankLeadColumnSql());
    }

    private void createBehaviorTable(SQLiteDatabase database) {
        database.execSQL(UserBehavior.getCreateSql());
    }

    private void addLoginTimeAndCreateGlycoTable(SQLiteDatabase database) {
        database.execSQL(User.addLoginTimeColumn());
        database.execSQL(GlycoBeanInfo.getCreateSql());
    }

    private void addTitleIdColumn(SQLiteDatabase database) {
        database.execSQL(UserBehavior.addTitleIDColumn());
    }

    @Override
    public boolean onMigrate(SQLiteDatabase venusDb, int upgrade_from, SQLiteDatabase db) {
        Log.d(TAG, "-------------> 迁移用户");
        OldUser migUser = null;
        // 数据迁移, 从老的库中提取用户
        for (OldUser u: OldDbReader.getAllUserFromOldDb(venusDb)) {
            if (!u.isTempUser() && u.isActive()) { // 非临时 且 是活动用户,则认为是迁移用户
                migUser = u;
            }
        }
        // 迁移用户旧信息
        if(migUser!=null){
            // 迁移用户存在
            User user = new User();
            // The sn is the MD5 of the uid zero-padded to ten digits; uid 42 becomes "0000000042"
            // before hashing.
            user.setSn(StringUtils.MD5(String.format("%1$010d", migUser.getUid())));
            user.setName(migUser.getDisplayName());
            user.setPassword(migUser.getPassword());
            user.setActived(true);
            user.setMigrateUser(true);
            if(userDb.addUser(user)>0){
                return true;
            }else{
                return false; // 迁移用户失败
            }
        }
        return true;
    }

    @Override
    public boolean onMigrateFinish() {
        // Deletes the active non-temporary user by sn when one exists; with none it just returns
        // true.
        User mUser = userDb.getActiveUserNotTemp();
        if(mUser!=null){
            userDb.deleteUserBySn(mUser.getSn());
        }
        return true;
    }

    @Override
    public boolean onReceiveMessage(Context context, String mod, JSONObject json) {
        Log.d(TAG, "mod:"+mod + ",json:" + json);

        // Action 63 is broadcast for every message, before the active user is checked.
        UIBroadcastReceiver.sendBroadcast(context, 63, null);

        AppContext appContext = (AppContext)getContext();
        User user = appContext.getActiveUser();
        // With no active user or a temporary one, the message is consumed here and returns true
        // without reaching the superclass.
        if(user!=null && !user.isTemp()){
            try {
                // getString throws when "alert" is missing; the exception is only logged and
                // handling moves on to the action. When the text matches, sync event 1003 (upload
                // true) and event 4 are sent for the user's sn.
                if(json.getString("alert").equals("您的家人已经接受您的绑定申请了")){
                    Log.d("=====","下载测试通知");
                    SyncEvents.sendSyncEvent(getContext(), 1003,((AppContext) getContext().getApplicationContext()).getActiveUser().getSn(), true, false);
                    SyncEvents.sendSyncEvent(appContext.getBaseContext(), 4, user.getSn(), false, false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 根据不同的消息, 做不同的处理
            String action = json.optString("action");
            if(StringUtils.isEmpty(action)) {
                return super.onReceiveMessage(context, mod, json);
            }
            // In the background a KICK only posts notification 3000 and then goes to the
            // superclass. In the foreground it is consumed only when its sn equals the active
            // user's sn; a different or empty sn also goes to the superclass.
            boolean runBackground = AppManager.getAppManager().isRunBackground();
            if(ACTION_KICK.equals(action)){
                if(runBackground){ // 如果后台运行, 则显示通知即可
                    NotificationHelper.sendNotification(context, 3000, json);
                } else {
                    String sn = json.optString("sn");
                    if(!StringUtils.isEmpty(sn) && sn.equals(user.getSn())){
                        // 发送提示KICK
                        UIBroadcastReceiver.sendBroadcast(getContext(), 1006, null);
                        // Work event 7 carries pushId and usersn, the same bundle keys onDoWorker
                        // case 7 reads before posting them.
                        String push_id = json.optString("push_id");
                        if(push_id != null){
                            Bundle b = new Bundle();
                            b.putString("pushId", push_id);
                            b.putString("usersn", user.getSn());
                            SyncEvents.sendWorkEvent(getContext(), 7, null, b);
                        }
                        return true;
                    }

                }
            }
            return super.onReceiveMessage(context, mod, json);
        }
        return true;
    }

    @Override
    public boolean onDoSync(int type, String sn, boolean upload, boolean fromSync) {
        Log.d(TAG, "onDoSync thread:" + Thread.currentThread().getName());

        User user = userDb.getUserBySn(sn);
        if(user != null && !user.isTemp()){
            if(type == 1){
                // 依次同步用户信息、经验和单位, 任一失败即停止
                NetworkUtils.writeToSd("321 - UserMod");
                // A step fails only when offline or on an AppException; a reply whose status is
                // not -200 still counts as success and lets the chain go on.
                if (!syncUserInfo(user, upload, fromSync)) {
                    UIBroadcastReceiver.sendBroadcast(getContext(), 43, null);
                    Log.i("userMod", "用户信息同步失败");
                    return false;
                }
                NetworkUtils.writeToSd("328 - UserMod");
                if (!syncUserExperience(user, upload, fromSync)) {
                    UIBroadcastReceiver.sendBroadcast(getContext(), 43, null);
                    Log.i("userMod", "用户经验同步失败");
                    return false;
                }
                NetworkUtils.writeToSd("335 - UserMod");
                if (!syncGlucoseUnit(user)) {
                    UIBroadcastReceiver.sendBroadcast(getContext(), 43, null);
                    Log.i("userMod", "用户单位同步失败");
                    return false;
                }
                NetworkUtils.writeToSd("341 - UserMod");
                return true;
            } else if (type == 2001) {
                syncUserInfo(user, upload, fromSync);
                return true;
            } else if (type == 2002) {
                syncUserExperience(user, upload, fromSync);
                return true;
            } else if (type == 2003) {
                syncGlucoseUnit(user);
                return true;
            }else if(type == 4){
                syncInsulink(user);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onDoWorker(int type, String sn, Bundle b) {
        Log.d(TAG, "onDoWorker thread:" + Thread.currentThread().getName());

        if( type == 1 || type == 2 || type == 3
                || (type >= 2000 && type <= 2999)
                || type == 6 || type == 7) {
            switch(type){
                case 1:
                case 3: {
                    return false;
                }
                  case 7:
                    // Posts the pushId and usersn saved by onReceiveMessage's KICK handling, with
                    // class "2", synchronously on the calling thread; an AppException is only
                    // logged.
                    ApiClient apiClient = ApiClient.getInstance(getContext());
                    try {
                        RequestParams params = new RequestParams();
                        params.put("sn", b.getString("usersn"));
                        params.put("push_id", b.getString("pushId"));
                        params.put("class", "2");
                        apiClient.postJSONObject(UserApiUrls.USER_DO_PUSH_SAVE, params);
                    } catch (AppException e) {
                        Logger.printThrowable(e);
                    }
                    break;
                case 2:{
                    // Checks the token of the active user from AppContext, not of the sn argument.
                    AppContext appContext = (AppContext)getContext().getApplicationContext();
                    User user = appContext.getActiveUser();
                    if(user!=null){
                        checkToken(user);
                    }
                }
                  break;
                case 6:{
                    Map<String, String> behaviors = new HashMap<>();
                    String behavior = "";
                    // ctime is the start of today in epoch seconds. It is used to query each
                    // behavior name and is also handed to the response handler.
                    long ctime = DateUtils.getDateZero(new Date()).getTime() / 1000L;
                    String[] strings = UserBehavior.behaviors;
                    for (int lpcnt = 0; lpcnt < strings.length; lpcnt++) {
                        ArrayList<UserBehavior> list = userDb.queryUserBehaviors(strings[lpcnt], ctime);
                        if (list != null && list.size() > 0) {
                            for (UserBehavior userBehavior : list) {
                                behavior += userBehavior.getStrings() + "##";
                            }
                            // Strips the trailing "##"; records "a" and "b" give "a##b##" and then
                            // "a##b".
                            if (behavior.length() > 2) {
                                behavior = behavior.substring(0, behavior.length() - 2);
                            }
                            Log.e("UserBehavior", "SYNC_BEHAVOIR - " + strings[lpcnt] + " - " + behavior);
                            // Only names that returned records get a key in the map.
                            behaviors.put(strings[lpcnt], behavior);
                            // Reset so the next name's records are not appended to this one.
                            behavior = "";
                        }
                    }
                    behaviors.put("uid", sn);
                    behaviors.put("channel", "android");
                    // Sent through Volley with uid set to the sn argument and channel "android";
                    // DoctorPushSaveThread gets the reply along with ctime.
                    VolleyNetClient.getClient(getContext()).requestJsonDataNew(UserApiUrls.USER_BEHAVE_LOG, behaviors, true, new DoctorPushSaveThread(this, ctime));
                }
                default:
                    break;
            }

            return false;
        }else{
            return false;
        }
    }

    /**
     * Uploads the device's push registration extra to the third-party binding endpoint off the
     * main thread; onActionReceive starts it for a non-temporary active user.
     */
    private class UpdatePushTokenTask extends AsyncTask<User, String, Boolean> {

        @Override
        protected Boolean doInBackground(User... params) {
            return updatePushToken(params);
        }

        protected Boolean updatePushToken(User... params) {
            if (params.length > 0) {
                User user = params[0];
                AppContext appContext = (AppContext)getContext().getApplicationContext();
                AppSettings appSettings = AppSettings.getInstance(getContext());
                RequestParams parameters = new RequestParams();

                // ctime is in seconds. csign is the MD5 of the MD5 of ctime, cdata and token
                // joined together, with a fixed suffix appended, and the same cdata string is sent
                // as the parameter.
                String ctime = String.valueOf(System.currentTimeMillis() / 1000L);
                String token = user.getAccessToken();

                parameters.put("ctime", ctime);
                parameters.put("token", token);
                JSONObject sub = new JSONObject();
                try {
                    sub.put("class","IXIN_P");
                    NetworkUtils.writeToSd("767 : "+appSettings.getIxituiExtra());
                    sub.put("value",appSettings.getIxituiExtra());
                    sub.put("info", "updatepush");
                } catch (JSONException e1) {
                    Logger.printThrowable(e1);
                }
                parameters.put("cdata", sub.toString());
                parameters.put("csign", StringUtils.MD5(StringUtils.MD5(ctime+sub.toString()+token) + "YOUR_APP_SECRET"));
                JSONObject json;
                String uri = UserApiUrls.thirdBound;
                int count = 0;
                // Up to three attempts. Only an AppException counts as failure and retries; any
                // reply ends the loop, and a status of -200 is only logged.
                while(count<3){//重试三次
                    try {
                        if((json=BaseHttpApi._postJSONObject(appContext, uri, parameters)).optInt("s")==-200){
                                Log.i(TAG, "update succ");
                        }
                        break;
                    } catch (AppException e) {
                        //失败
                        Logger.printThrowable(e);
                        count++;
                    }
                }

            }
            return null;
        }
    }

    private boolean syncUserInfo(User user, boolean forceUpload, boolean syncpush) {
        // Returns false only when the user is null, the device is offline or the request throws
        // AppException; JSON parse errors are logged and still return true.
        if(user==null)return false;
        if(!NetworkUtils.isNetworkConnected(getContext())){
            return false;
        }
        // 发送广播
        Bundle b = new Bundle();
        b.putString("message", getContext().getString(R.string.sync_user_info));
        // Action 13 tells the UI that user info is syncing, with the localized text under
        // "message".
        UIBroadcastReceiver.sendBroadcast(getContext(), 13, b);

        UserInfo info = userDb.getUserInfoBySn(user.getSn());
        String version = null;
        if(info!=null){
            // The stored info's code is sent as the version, or null when no info is saved yet.
            version = info.getCode();
        }

        JSONObject json;
        try {
            if((json=UserApi.getUserInfo(getContext(), user.getAccessToken(), version))!=null){
                if(json.optInt("s")==-200){
                    // 刷新本地用户信息
                    String data = json.optString("d");
                    // Only a non-empty "d" other than "{}" is parsed and written to the local
                    // table.
                    if(!TextUtils.isEmpty(data) && !data.equals("{}")){
                        try {
                            // 解析数据, 并写入本地库
                            JSONObject jo = new JSONObject(data);
                            UserInfo ui = UserInfo.fromJSON(jo, user.getSn());
                            if(ui!=null){
                                userDb.addUserInfo(ui);
                            }
                        } catch (JSONException e) {
                            Logger.printThrowable(e);
                        }
                    }
                }
            }
        } catch (AppException e) {
            Logger.printThrowable(e);
            return false;
        }
        return true;
    }

    private boolean syncGlucoseUnit(User user){
        // Reads d.unit without checking the status field. A missing "d" throws JSONException,
        // which is logged and still returns true.
        if(user==null)return false;
        if(!NetworkUtils.isNetworkConnected(getContext())){
            return false;
        }
        AppSettings appSettings = AppSettings.getInstance(getContext());

        JSONObject json;
        try {
            if((json=UserApi.getUserUnit(getContext(), user.getAccessToken()))!=null){
                Log.i("nan",json.toString()+"    unit");
                try {
                    json = json.getJSONObject("d");
                    if(json.has("unit")){
                        String unitStr = json.optString("unit");
                        int unitInt = 1;
                        try{
                            // A non-numeric unit keeps the default 1; "2" gives 2, while "abc"
                            // throws and leaves 1.
                            unitInt = Integer.valueOf(unitStr);
                        }catch(Exception e){

                        }
                        appSettings.setGlucoseUnit(unitInt);
                    }
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }
        } catch (AppException e) {
            Logger.printThrowable(e);
            return false;
        }
        return true;
    }

    private boolean syncUserExperience(User user, boolean forceUpload, boolean syncpush) {
        if(user==null)return false;
        if(!NetworkUtils.isNetworkConnected(getContext())){
            return false;
        }

        JSONObject json;
        try {
            if((json=UserApi.getUserExp(getContext(), user.getAccessToken()))!=null){
                // optString returns "" for a missing "d", so the JSONObject constructor throws,
                // and that is logged like any parse error.
                if(json.optInt("s")==-200){
                    // 刷新本地用户信息
                    String data = json.optString("d");
                    try {
                        // 解析数据, 并写入本地库
                        if(data != null) {
                            JSONObject jo = new JSONObject(data);
                            ExperienceBean ui = ExperienceBean.fromJSON(jo);
                            if (ui != null) {
                                // fromJSON is not given the sn, so it is set here before the
                                // record is saved.
                                ui.setSn(user.getSn());
                                userDb.addUserExperience(ui);
                            }
                        }
                    } catch (JSONException e) {
                        Logger.printThrowable(e);
                    }
                }
            }
        } catch (AppException e) {
            Logger.printThrowable(e);
            return false;
        }
        return true;
    }

    private boolean syncInsulink(User user){
        if(user==null)return false;
        if(!NetworkUtils.isNetworkConnected(getContext())){
            return false;
        }
        // Takes the records marked modified for this sn and uploads them together.
        ArrayList<ModelInsulink> models = InsulinkRecordDao.getInstance(getContext()).queryModelInsulinkModifyBySN(user.getSn());
        JSONObject json;
        try {
            if((json=UserApi.updateModifyInsulink(models, getContext(), user.getSn()))!=null){
                if(json.optInt("s")==-200){
                    JSONArray array = json.optJSONArray("d");
                    // An empty "d" array counts as failure.
                    if(array.length() == 0){
                        return false;
                    }else{
                        // Entries of "d" match the uploaded records by position. A non-empty entry
                        // sets that record's version, clears its modified flag and saves it again.
                        // With records A and B and "d" of ["5",""], A gets version 5 while B stays
                        // modified.
                        for(int i = 0;i<array.length();i++){
                            String str = array.optString(i);
                            ModelInsulink model = models.get(i);
                            if(!StringUtils.isEmpty(str)){
                                int ver = Integer.parseInt(str);
                                model.setVer(ver);
                                model.setModified(false);
                                InsulinkRecordDao.getInstance(getContext()).insertModelInsulink(user.getSn(), model);
                            }
                        }
                    }
                }
            }
        } catch (AppException e) {
            Logger.printThrowable(e);
            return false;
        }
        return true;
    }

    @Override
    public void onActionReceive(int action, Bundle b) {
        switch(action){
            case 27:{
                if(getContext() == null){
                    return;
                }
                if (!NetworkUtils.isNetworkConnected(getContext())) {
                    return;
                }
                Log.i("UserMod","onActionReceive");
                AppContext appContext = (AppContext)getContext().getApplicationContext();
                if(appContext!=null){
                    User user = appContext.getActiveUser();
                    NetworkUtils.writeToSd("735 : SyncPushToken");
                    if(user!=null && !user.isTemp()){
                        new UpdatePushTokenTask().execute(user);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Temporary users are skipped. The request is posted synchronously and signed with the MD5 of
     * the MD5 of ctime plus token, followed by a fixed suffix. The reply goes to
     * ResponseDispatcher, and TokenCheckCallback calls refreshToken on any error code except -206.
     */
    private void checkToken(User user){
        if(!user.isTemp()) {
            RequestParams parameters = new RequestParams();

            String ctime = String.valueOf(System.currentTimeMillis() / 1000L);
            String token = user.getAccessToken();

            parameters.put("ctime", ctime);
            parameters.put("token", token);
            parameters.put("csign", StringUtils.MD5(StringUtils.MD5(ctime+token) + "YOUR_APP_SECRET"));

            String className = UserApiUrls.USER_CHECK_TOKEN;

            ApiClient apiClient = ApiClient.getInstance(getContext());

            JSONObject json = null;
            try {
                json = apiClient.postJSONObject(className, parameters);
                Log.d(getClass().getName(), "检测token是否过期 ---> " + json);
                ResponseDispatcher.requestComplete(json, new TokenCheckCallback(UserModule.this, user));
            } catch (AppException e) {
                Logger.printThrowable(e);
            }
        }
    }

    /**
     * 刷新过期的token
     */
    void refreshToken(User user){
        // Package-private so TokenCheckCallback can call it. The refresh token travels inside
        // cdata, and cdata is part of the signed string, so the two must be built from the same
        // sub.toString() value. The reply goes to TokenRefreshCallback, and an AppException is
        // only logged.
        RequestParams parameters = new RequestParams();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000L);
        String token = user.getAccessToken();

        parameters.put("ctime", ctime);
        parameters.put("token", token);

        JSONObject sub = new JSONObject();
        try {
            sub.put("refresh", user.getRefreshToken());
        } catch (JSONException e1) {
            Logger.printThrowable(e1);
        }
        parameters.put("cdata", sub.toString());
        parameters.put("csign", StringUtils.MD5(StringUtils.MD5(ctime+sub.toString()+token) + "YOUR_APP_SECRET"));

        ApiClient apiClient = ApiClient.getInstance(getContext());

        String className = UserApiUrls.USER_REFRESH_TOKEN;
        JSONObject json;

        try {

            json = apiClient.postJSONObject(className , parameters);
            ResponseDispatcher.requestComplete(json, new TokenRefreshCallback(UserModule.this, user));
        } catch (AppException e) {
            Logger.printThrowable(e);
        }
    }
}
