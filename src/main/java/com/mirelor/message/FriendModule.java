/*
 * Keeps the signed-in user's friend list in a local SQLite table in step with the server and
 * reports progress through UI broadcasts and a FriendListListener. A sync code of 1 or 4 reaches
 * onDoSync, which sets fullRefresh and calls getFriendList, and that runs requestFriendList.
 * requestFriendList first replaces the recommended friends, then asks how many request and friend
 * rows are missing and pages them in, and then fetches doctors once. Every server reply goes
 * through handleFriendResponse into saveFriendsFromJson, which writes to the table through
 * FriendDao. Database creation and upgrade share the column helpers, and upgrading from version 4
 * rebuilds every row and sets pendingSync so that onAfterAppInit asks for a sync.
 */
package com.mirelor.message;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.FriendListListener;
import com.mirelor.common.messager.FriendListState;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.module.AppModule;
import com.mirelor.common.module.ModuleUriMatcher;
import com.mirelor.common.module.ActivityRouter;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.insulink.DataService;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.main.MessageUrls;
import com.mirelor.message.module.MessageActivityRouter;
import com.mirelor.sync.SyncEvents;
import com.mirelor.third.rongcloud.RongCloudMessageClient;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友（消息）模块 类。
 */
public class FriendModule extends AppModule implements UIBroadcastReceiver.ActionReceiveListener {
    //FriendModule的单例对象
    private static FriendModule sSingleton = null;

    /**
     * Per-type versions sent to the server: 0 in a full refresh, otherwise the largest version
     * stored locally for that type.
     */
    private int requestVersion;
    private int doctorVersion;
    private int friendVersion;

    /**
     * Gets onNone, onChange and onCalling as friendListState moves through NONE, CHANGE and HAVE;
     * it may be null.
     */
    private FriendListListener listener;

    /**
     * URI 匹配代码：好友表
     */
    private static final int CODE_FRIENDS = 4001;

    /*
    * 是否全量刷新（全量刷新时版本号从0开始请求）
    * */
    private boolean fullRefresh = true;
    /**
     * Set to NONE by onAppInit, to CHANGE by getFriendList while a refresh runs, and to HAVE when
     * requestFriendList ends, whether it succeeded or not.
     */
    private FriendListState friendListState;

    /**
     * URI 匹配代码中的 消息 基础代码（表示：消息类的数据）。
     */
    private static final int CODE_MESSAGE = 4000;

    private static final int USER_BEHAVIOR = 1;

    private static final long DELAYED_TIME = 30000; //也就是30秒

    //Message handler
    private Handler handler = new FriendModuleHandler(this);

    //好友数据库版本
    private static final int DB_VER = 5;

    // 日志的TAG标记
    private static final String TAG = "ghc";

    //FriendDao 实例
    private FriendDao friendDao = FriendDao.getInstance(this.getContext());

    //当前好友
    private ModelFriend currentFriend;

    /**
     * Page sizes by page index; indexes past the end reuse the last entry, so every page here asks
     * for 100 rows.
     */
    private static final int[] PAGENUM = {100,100,100};

    // 数据库升级迁移后需要强制同步
    private boolean pendingSync = false;

    /**
     * Shared by both paging loops in requestFriendList and reset to 0 before each loop.
     */
    private int pageIndex = 0;

    // AppContext 实例
    AppContext appContext;

    // User 实例
    private User activeUser;

    private AppSettings friendStore;

    /**
     * 构造方法。
     * <p/>
     * 消息模块（好友模块）的构造函数。
     * <ul>
     * <li>构造方法中会向 UIBroadcastReceiver 注册自身作为 UI 广播接收器使用，参见 {@link #onActionReceive} 方法。</li>
     * </ul>
     *
     * @param context 应用App的Context对象
     */
    private FriendModule(Context context) {
        // The module is registered under the name "message" with schema version DB_VER, and that
        // version decides which onDatabaseUpgrade steps run.
        super(context, "message", DB_VER);
        appContext = (AppContext) this.getContext().getApplicationContext();
        activeUser = appContext.getActiveUser();
        friendStore = AppSettings.getInstance(getContext());
        UIBroadcastReceiver mFriendsUIReceiver = new UIBroadcastReceiver();
        mFriendsUIReceiver.setOnActionReceive(this);
        if (mFriendsUIReceiver != null) {
            // getInstance passes the application context, so the receiver is registered for the
            // app's whole lifetime and every LOGIN action reaches onActionReceive.
            context.registerReceiver(mFriendsUIReceiver, UIBroadcastReceiver.getIntentFilter(context));
        }
    }

    /**
     * 获得好友模块的单例对象函数，此方法在设计模式上属于单例设计模式（懒汉式）。
     *
     * @param context 应用App的Context对象
     * @return 好友模块的一个对象引用
     */
    public static FriendModule getInstance(Context context) {
        // Double-checked lazy creation. If the first call passes a null context, nothing is built
        // and null is returned until a later call supplies one.
        if (sSingleton == null) {
            synchronized (FriendModule.class) {
                if (sSingleton == null && context != null) {
                    sSingleton = new FriendModule(context.getApplicationContext());
                }
            }
        }
        return sSingleton;
    }


    /**
     * 请求好友列表
     * 1.先获取推荐好友
     * 2.分别获取好友，医生，请求列表的版本，全量刷新时从0开始，否则取本地最大版本
     * 3.获取三个列表还差多少没拿到。
     * 4.分页拉取数据
     */
    private void requestFriendList() {
        NetworkUtils.writeToSd("310 : requestFriendList");
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        activeUser = appContext.getActiveUser();
        // Recommended friends are fetched with an empty body before any version is put into
        // bodyMap; the same map is then reused for the change-count call.
        JSONObject jsonObject = DataService.getRelatedData(appContext, MessageUrls.GET_RECOMMANDFRIEND_LIST,bodyMap);

        NetworkUtils.writeToSd("316 : requestFriendList");
        if (jsonObject != null){
            try {
                if(jsonObject.has("d")) {
                    jsonObject = jsonObject.getJSONObject("d");
                    if (jsonObject != null && jsonObject.has("list")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // Type 1 makes saveFriendsFromJson clear all stored recommended friends
                        // before inserting the new list.
                        saveFriendsFromJson(jsonArray, 1);
                    }
                }
            }catch (JSONException e){
                Logger.printThrowable(e);
            }
        }
        if (fullRefresh) {
            requestVersion = 0;
            doctorVersion = 0;
            friendVersion = 0;
        }else {
            // In incremental mode each type resumes from the highest version already stored for
            // the current user.
            requestVersion = friendDao.queryMaxVersionNOtInFriend(activeUser.getSn(), FriendType.STRANGER);
            doctorVersion = friendDao.queryMaxVersionNOtInFriend(activeUser.getSn(), FriendType.DOCTOR);
            friendVersion = friendDao.queryMaxVersionNOtInFriend(activeUser.getSn(), FriendType.FRIEND);
        }
        bodyMap.put("version_request", String.valueOf(requestVersion));
        bodyMap.put("version_doc", String.valueOf(doctorVersion));
        bodyMap.put("version_friend", String.valueOf(friendVersion));

        NetworkUtils.writeToSd("346 : requestFriendList");
        jsonObject = DataService.getRelatedData(appContext,MessageUrls.GET_CHANGED_COUNT,bodyMap);
        NetworkUtils.writeToSd("348 : requestFriendList");

        // The code goes on only when the reply's "s" field equals -200; any other reply, or a null
        // one, broadcasts FRIEND_LIST_ERROR instead.
        if (jsonObject != null && -200 == jsonObject.optInt("s")) {
            try {
                jsonObject = jsonObject.getJSONObject("d");
                int moreRequest = jsonObject.optInt("more_request");
                int moreFriend = jsonObject.optInt("more_friend");
                int moreDoc = jsonObject.optInt("more_doc");
                pageIndex = 0;
                // Example: with more_request = 250, pages of 100 are requested three times (250 →
                // 150 → 50 → -50). In a full refresh that is version 0, pages 0, 1 and 2; in
                // incremental mode it is always page 0 with a newly read version.
                while(moreRequest > 0){
                    NetworkUtils.writeToSd("353 : moreRequest = " + moreRequest);
                    // In incremental mode the version is read again after each page and page 0 is
                    // requested, so the next request starts after the rows just stored. In a full
                    // refresh the version stays 0 and only the page index advances.
                    if (pageIndex > 0 && !fullRefresh){
                        requestVersion = friendDao.queryMaxVersionNOtInFriend(activeUser.getSn(), FriendType.STRANGER);
                    }
                    int pageSize = PAGENUM[pageIndex>=PAGENUM.length?PAGENUM.length-1:pageIndex];
                    requestRequestList(requestVersion,pageSize,fullRefresh ? pageIndex : 0);
                    pageIndex++;
                    moreRequest = moreRequest - pageSize;
                }
                pageIndex = 0;
                // Same paging as the request loop, using the FRIEND version; responses are saved
                // as type 2.
                while(moreFriend > 0){
                    NetworkUtils.writeToSd("363 moreFriend = " + moreFriend);
                    if (pageIndex > 0 && !fullRefresh) {
                        friendVersion = friendDao.queryMaxVersionNOtInFriend(activeUser.getSn(), FriendType.FRIEND);
                    }
                    int pageSize = PAGENUM[pageIndex>=PAGENUM.length?PAGENUM.length-1:pageIndex];
                    requestMyFriendList(friendVersion,pageSize,fullRefresh ? pageIndex : 0);
                    pageIndex++;
                    moreFriend = moreFriend - pageSize;
                }
                // Doctors are fetched by one call, whatever the size of more_doc, and
                // requestDocList asks only for page 0 with 20 rows.
                if (moreDoc > 0){
                    NetworkUtils.writeToSd("372 : moreDoc = " + moreDoc);
                    requestDocList(doctorVersion);
                }
                // The loaded-friends flag is set only on this success path, never after a JSON
                // error or a failed count reply.
                AppSettings.getInstance(appContext).setLoadedFriends(appContext.getActiveUser().getSn(), true);
                //刷新界面允许
                UIBroadcastReceiver.sendBroadcast(getContext(), UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_LIST, null);
            }catch (JSONException e){
                Logger.printThrowable(e);
                UIBroadcastReceiver.sendBroadcast(getContext(), UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_LIST_ERROR, null);
            }
        }else {
            UIBroadcastReceiver.sendBroadcast(getContext(), UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_LIST_ERROR, null);
        }
        // Reached on success and on failure alike, so listeners always leave CHANGE once a request
        // has finished.
        friendListState = FriendListState.HAVE;
        if (listener != null){
            listener.onCalling();
        }
    }

    private void requestDocList(int version){
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("version",String.valueOf(version));
        bodyMap.put("page_size", "20");
        bodyMap.put("page","0");
        //client请求
        JSONObject jsonObject = DataService.getRelatedData(appContext, MessageUrls.GET_DOC_LIST , bodyMap);
        handleFriendResponse(jsonObject,2);
    }

    private void requestRequestList(int version, int pageSize, int page){
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("version",String.valueOf(version));
        bodyMap.put("page_size", String.valueOf(pageSize));
        bodyMap.put("page",String.valueOf(page));
        //client请求
        JSONObject jsonObject = DataService.getRelatedData(appContext,MessageUrls.GET_REQUEST_LIST , bodyMap);
        // Type 0 marks these rows as friend requests when they are parsed.
        handleFriendResponse(jsonObject,0);
    }

    private void addIsDoctorColumn(SQLiteDatabase db){
        String sql = ModelFriend.addIsDoctor();
        db.execSQL(sql);
    }
    private void insertFriend(SQLiteDatabase db, ModelFriend friend) {
        // Called during migration on the raw upgrade database, because FriendDao is not used
        // there.
        db.insert("friends_table",null,friend.getValues());
    }

    /*****处理好友列表 -- begin*****/
    //处理好友列表
    private void saveFriendsFromJson(JSONArray jsonArray,int type) throws JSONException{
        // A missing array does nothing, and the recommended list is then left untouched as well.
        if (jsonArray == null){
            return;
        }
        //如果是推荐好友，则清空所有推荐好友
        if(type == 1){
            friendDao.deleteRecommandFriends(appContext.getCurrentUserSn());
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            // currentFriend is a field that is overwritten for each element, so after the loop it
            // holds the last saved row.
            currentFriend = new ModelFriend();
            if(activeUser != null) {
                currentFriend.setUid(activeUser.getSn());
            }
            currentFriend.getValuesFromJson(obj,type);
            // 需要删除的
            if(currentFriend.getDel()>0){
                friendDao.deleteFriendNotStranger(currentFriend);
            }else{
                friendDao.updateFriend(currentFriend);
            }
        }
    }

    private void handleFriendResponse(JSONObject jsonObject,int type){
        if (jsonObject != null && -200 == jsonObject.optInt("s")){
            try{
                String jsonArrayStr = jsonObject.optString("d");
                // "d" is read as text and parsed only when it looks like a non-empty JSON array,
                // so "", "[]" or an object such as "{...}" is skipped without an error.
                if (!TextUtils.isEmpty(jsonArrayStr) && !jsonArrayStr.equals("[]") && jsonArrayStr.startsWith("[") && jsonArrayStr.endsWith("]")){
                    saveFriendsFromJson(new JSONArray(jsonArrayStr),type);
                }
            }catch (JSONException e){
                Logger.printThrowable(e);
            }
        }
    }

    private void requestMyFriendList(int version,int pageSize, int page){
        HashMap<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("version",String.valueOf(version));
        bodyMap.put("page_size", String.valueOf(pageSize));
        bodyMap.put("page",String.valueOf(page));

        //client请求
        JSONObject jsonObject = DataService.getRelatedData(appContext,MessageUrls.GET_MY_FRIEND_LIST , bodyMap);

        handleFriendResponse(jsonObject,2);
    }
    /*****处理好友列表 -- end*****/

    private void addVersionColumn(SQLiteDatabase db){
        String sql = ModelFriend.addVersion();
        db.execSQL(sql);
    }

    private void addIsFamilyColumn(SQLiteDatabase db){
        String sql = ModelFriend.addIsFamily();
        db.execSQL(sql);
    }

    private void addIsRequestColumn(SQLiteDatabase db){
        String sql = ModelFriend.addIsRequest();
        db.execSQL(sql);
    }

    // 将原先每个类型都有状态的，改为每个人都有状态
    private void migrateFriendTypes(SQLiteDatabase db){
        // All rows are loaded into memory before the table is cleared, because they are written
        // back from this list afterwards.
        ArrayList<ModelFriend> friends = loadAllFriends(db);

        if ((friends == null) || (friends.size() <= 0)) return;

        for (ModelFriend tSingleFriend : friends) {

            // Old type ids map as follows: 0 becomes a stranger with a pending request, 1 a
            // friend, 2 a friend who is a doctor, 4 MIRELOR and 8 SYSTEM. Rows with any other id
            // are reinserted with no change.
            switch (tSingleFriend.getFriendType().getTypeId()) {
                // 类型0改为陌生人，是请求
                case 0:
                    tSingleFriend.setFriendType(FriendType.STRANGER);
                    tSingleFriend.setIsRequest(true);
                    break;

                // 类型1改为好友
                case 1:
                    tSingleFriend.setFriendType(FriendType.FRIEND);
                    break;

                // 类型2改为好友，是医生
                case 2:
                    tSingleFriend.setFriendType(FriendType.FRIEND);
                    tSingleFriend.setDoctor(true);
                    break;

                // 类型4改为官方
                case 4:
                    tSingleFriend.setFriendType(FriendType.MIRELOR);
                    break;

                // 类型8改为系统账号
                case 8:
                    tSingleFriend.setFriendType(FriendType.SYSTEM);
                    break;

                // 其他的类型，不管
            }
        }

        // Deleting and then reinserting replaces every row, so the new types and flags overwrite
        // the old values.
        clearFriendsTable(db);

        for (ModelFriend tSingleFriend : friends) {
            insertFriend(db, tSingleFriend);
        }

        // 表示需要强制同步
        pendingSync = true;
    }

    private ArrayList<ModelFriend> loadAllFriends(SQLiteDatabase db) {
        ArrayList<ModelFriend> result = new ArrayList<>();
        Cursor c = db.query("friends_table", null, null, null, null, null, null);
        // The cursor is read to the end here and is not closed in this method.
        if (c != null) {
            while (c.moveToNext()) {
                ModelFriend tSingleModel = new ModelFriend();
                ModelFriend.getValuesFromCursor(tSingleModel, c);
                result.add(tSingleModel);
            }
        }
        return result;
    }

    private void clearFriendsTable(SQLiteDatabase db) {
        db.delete("friends_table", null, null);
    }

    ////////////////////////////////////////////////////////////////

    /**
     * 根据传入的URI匹配BaseModule索引的表
     * @param code code
     * @return 表
     */
    @Override
    public String getDBTableName(int code){

        switch(code){
            case CODE_FRIENDS:
                return "friends_table";
            default:
                return super.getDBTableName(code);
        }
    }

    /**
     * 刷新好友列表
     */
    public void getFriendList(){
        // With no active user nothing happens: no broadcast is sent and the state is not changed.
        User user = appContext.getActiveUser();
        if (user == null) {
            return;
        }
        if(user.isTemp()) {
            // A temporary user makes no network call; only the list-refreshed broadcast is sent.
            UIBroadcastReceiver.sendBroadcast( getContext(), UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_LIST, null);
        }else {
            // From NONE the state stays NONE until requestFriendList sets it to HAVE; otherwise
            // listeners are told CHANGE before the request starts.
            if (friendListState != FriendListState.NONE){
                friendListState = FriendListState.CHANGE;
                if (listener != null){
                    listener.onChange();
                }
            }
            // The network requests run one after another on the calling thread, so this returns
            // only when every page and the doctor list have been handled.
            requestFriendList();
        }
    }

    /**
     * 获得模块路由器
     * @param context
     * @return 对于模块接收路由的控制器
     */
    @Override
    public ActivityRouter getRouter(Context context) {
        return MessageActivityRouter.getInstance(context.getApplicationContext());
    }

    public FriendListState getState() {
        return friendListState;
    }

    /**
     * 设置模块中涉及到的URI，然后用于URI的建立
     * @return 设置模块中涉及到的URI的Matcher
     */
    @Override
    public ArrayList<ModuleUriMatcher> getUriMatchers(){
        ArrayList<ModuleUriMatcher> matchers = super.getUriMatchers();
        //表
        matchers.add(new ModuleUriMatcher("message",CODE_MESSAGE));
        // CODE_FRIENDS matches "friends_table", and getDBTableName maps that code back to the same
        // table name.
        matchers.add(new ModuleUriMatcher("friends_table", CODE_FRIENDS));
        return matchers;
    }

    /**
     * 封装UIBroadcastReceiver中接收的函数：处理UI广播接收事件，收到代码2时删除当前用户的本地好友信息
     *
     * @param requestCode 请求的代码值（广播代码）
     * @param args        数据包
     */
    @Override
    public void onActionReceive(int requestCode, Bundle args) {
        AppContext ctx = (AppContext) this.getContext().getApplicationContext();
        if(ctx.getActiveUser() == null){
            return;
        }
        switch (requestCode) {

            // On login the user's local friend rows are deleted; onDoSync fills the table again
            // later.
            case UIBroadcastReceiver.BROADCAST_ACTION_LOGIN:
                //删除本地好友信息
                friendDao.deleteFriends(ctx.getActiveUser().getSn());
                // Temporary users are never connected to the messaging service.
                if (!ctx.getActiveUser().isTemp()) {
                    connectRongCloud(ctx.getActiveUser().getSn());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 实现模块应用App初始化后的处理：已登录的用户连接融云；如果数据库迁移后需要强制同步，则发送好友同步请求
     *
     * @param context App的Context对象
     */
    @Override
    public void onAfterAppInit(AppContext context) {
        if(context.getActiveUser() == null){
            //如果当前无用户则不处理
            return;
        }
        // The user's sn is passed as the connect argument.
        if (!context.getActiveUser().isTemp()) {
            connectRongCloud(context.getActiveUser().getSn());
        }
        /**
         * 需要强制同步
         */
        if(pendingSync) {
            /**
             * 发送好友同步请求
             */
            SyncEvents.sendSyncEvent(context, 4, context.getActiveUser().getSn(), false, false);
            pendingSync = false;//清除
        }
    }

    /**
     * 实现模块应用App初始化：初始化消息服务，重置好友列表状态
     *
     * @param context App的Context对象
     */
    @Override
    public void onAppInit(AppContext context) {
        MessagerManager.getClient(context).init();
        // Each app init puts the list back to NONE, so the next getFriendList does not report a
        // change.
        friendListState = FriendListState.NONE;
        if (listener != null) {
            listener.onNone();
        }
    }

    /**
     * 实现父类中创建数据库方法：创建好友数据库表
     *
     * @param db 数据库
     * @return 成功返回true
     */
    @Override
    public boolean onDatabaseCreate(SQLiteDatabase db) {
        try {
            // A new table gets the same four added columns that an upgrade from version 1 adds, so
            // both paths end with the same schema.
            db.execSQL(ModelFriend.getCreateSql());
            Logger.d(TAG, " create friend table ------> " + ModelFriend.getCreateSql());
            addIsDoctorColumn(db);
            addVersionColumn(db);
            addIsFamilyColumn(db);
            addIsRequestColumn(db);
            return true;
        }catch(SQLException e){
            Logger.printThrowable(e);
            // Any SQLException makes creation report false after it has been logged.
            return false;
        }
    }

    /**
     * 实现父类中数据库管理函数：数据库升级操作
     * @param db 数据库
     * @param oldVer 老版本
     * @param newVer 新版本
     * @return 升级到新版本返回true
     */
    @Override
    public boolean onDatabaseUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Each step raises oldVer so the next one runs too. Example: going from 2 to 5 adds the
        // version, family and request columns, migrates the rows, and returns true with oldVer
        // equal to 5.
        if (oldVer == 1){
            addIsDoctorColumn(db);
            oldVer++;
        }
        if (oldVer == 2){
            addVersionColumn(db);
            oldVer++;
        }
        if (oldVer == 3){
            addIsFamilyColumn(db);
            oldVer++;
        }
        if (oldVer == 4){
            addIsRequestColumn(db);
            // 迁移原有的好友状态到新的规则
            migrateFriendTypes(db);

            oldVer++;
        }
        // If oldVer is already newVer, no step runs and true is returned; any version outside 1 to
        // 4 is returned unchanged and compared as it is.
        return oldVer == newVer;
    }

    /**
     * 执行同步事件：实现父类中的 AppModule.onDoSync 方法
     * @param what 同步代码，1 为全量刷新，4 为按版本增量刷新
     * @param uid           当前发送同步的用户ID
     * @param foregroundSync      是否在前台同步
     * @param isFirst       是否是第一次
     * @return 如果返回true表示处理过了，false需要父类处理
     */
    @Override
    public boolean onDoSync(int what,String uid, boolean foregroundSync, boolean isFirst) {
        Logger.d(TAG, "onDoSync thread:" + Thread.currentThread().getName());
        // Only 1 (full refresh) and 4 (incremental) start a refresh; every other code, 4000 to
        // 4999 included, returns false here or in the else branch below.
        if (what != 1 && what != 4 && (what < 4000 || what > 4999)) {
            return false;//父类处理
        }

        if(what == 1){
            fullRefresh = true;
        }else if(what == 4){
            fullRefresh = false;
        }else{
            return false;
        }

        getFriendList();

        return true;//返回true表示处理过了，不再需要父类处理
    }

    @Override
    public boolean onDoWorker(int what,String uid, Bundle args) {
        Logger.d(TAG, "onDoWorker thread:" + Thread.currentThread().getName());
        // Only what == 1 is claimed; every other code returns false and is left to the parent.
        if (what != 1 && (what < 4000 || what > 4999)) {
            return false;
        }

        return what == 1;
    }

    /**
     * 实现 App 接收到服务器的通知消息，{@link AppModule#onReceiveMessage(Context, String, JSONObject)}。
     *
     * @param ctx                     App 全局的上下文对象
     * @param title                   消息的标题
     * @param extras                  标题的扩展键值对信息
     */
    @Override
    public boolean onReceiveMessage(Context ctx, String title, JSONObject extras) {
        // extras must not be null, since optString is called on it. The action is compared
        // case-insensitively and starts an incremental sync with code 4.
        if(appContext.getActiveUser() != null && "REFRESH_LIST".equalsIgnoreCase(extras.optString("action"))){
            SyncEvents.sendSyncEvent(ctx, 4, appContext.getActiveUser().getSn(), false, false);
        }

        return super.onReceiveMessage(ctx,title,extras);
    }

    public void connectRongCloud(String token){
        MessagerManager.getClient(getContext()).connect(token);
    }

    public void retryConnectRongCloud(String token){
        RongCloudMessageClient client = RongCloudMessageClient.getInstance(appContext);
        //尝试次数
        int times = client.getRetryTokenTimes();
        // A connection is attempted only when the retry count is exactly 5.
        if(times == 5){
            connectRongCloud(token);
        }
    }

    public void setListListener(FriendListListener listListener){
        this.listener = listListener;
    }
}
