package com.mirelor.data.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.ModelDataLog;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelInterval;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.data.insulink.DataService;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: Data Load Handler.<br>
 */
public class LoadDataHandler extends Handler{

    //Tag for log
    private static String TAG = "LoadDataHandler";

    //The maximum number of a load(from server)
    private static int DATA_NET_LOADING_COUNT = 300;

    //The result of a load is empty
    public static final int DATA_QUERY_NO_MORE = -1 ;
    //The result of a load is not empty
    public static final int DATA_QUERY_OK = 1;

    //Request data in descending order
    public static final int OPTION_DESC = 1;

    //Request data in ascending order
    public static final int OPTION_ACS = 2;

    //Context
    private Context context;

    /**
     * Create Constructor<br>
     *
     * @param looper Thread Loop
     * @param context Context
     */
    public LoadDataHandler(Looper looper,Context context){
        // The looper decides which thread runs the database and network work in handleMessage;
        // pass a background looper so the blocking calls stay off the UI thread.
        super(looper);
        this.context = context;
    }

    /**
     * Prepare parameters
     */
    private static String Param_Usersn = "usersn",
                          Param_StartTime = "startTime",
                          Param_EndTime = "endTime",
                          Param_IsNextPage = "nextPage",
                          Param_Type = "type",
                          Param_AccessToken = "accessToken",
                          Param_IsFriend = "isfriend",
                          Param_RequestTag = "tag",
                          Param_Action = "action",
                          Param_LoadToken = "loadToken";

    /**
     * Async callback Object
     */
    public static class LoadResult{
        //result object
        private Object obj;
        //user id
        private String userSn;
        //load data type
        private LoadDataType loadDataType;
        //load token
        private long loadToken;

        /**
         * Create data load result callback object
         * @param obj Callback content
         * @param usersn User ID
         * @param type Load data type, see: {@link LoadDataType }
         * @param token loadToken, used to check if this data is up to date.
         */
        public LoadResult(List obj, String usersn, LoadDataType type, long token){
            // Only a List can be passed here, but setObj accepts any Object. The token goes back
            // to the caller unchanged so a receiver can drop results from an older request.
            this.obj = obj;
            this.userSn = usersn;
            this.loadDataType = type;
            this.loadToken = token;
        }

        /**
         * Get callback data load type. See: {@link LoadDataType }
         * @return Load data type
         */
        public LoadDataType getLoadDataType() {
            return loadDataType;
        }

        /**
         * Get Load token, used to check if this data is up to date.
         * @return loadToken
         */
        public long getLoadToken() {
            return loadToken;
        }

        /**
         * Get Load result. When the load is successful, this will be list of data.
         * @return Load results
         */
        public Object getObj() {
            return obj;
        }

        /**
         * Get the user ID of the load result
         * @return User ID
         */
        public String getUserSn() {
            return userSn;
        }

        /**
         * Set load data type
         * @param loadDataType {@code LoadDataType}
         */
        public void setLoadDataType(LoadDataType loadDataType) {
            this.loadDataType = loadDataType;
        }

        /**
         * Set load token
         * @param loadToken LoadToken
         */
        public void setLoadToken(long loadToken) {
            this.loadToken = loadToken;
        }

        /**
         * Set the load result object
         * @param obj Load result object
         */
        public void setObj(Object obj) {
            this.obj = obj;
        }

        /**
         * set user id for the load result
         * @param userSn User ID
         */
        public void setUserSn(String userSn) {
            this.userSn = userSn;
        }
    }

    /**
     * Data load type
     */
    public enum LoadDataType {
        //Data loaded from local database
        LoadingFromLocal,
        //Data load from a remote server
        LoadingFromServer,
        //Data from local database, but the data was not synchronized
        LoadingSyncLocal,
        //There is no network loading data
        LoadingNoNetwork,
        //Network request data is wrong
        LoadingNetworkError,
        //The condition is not met, no need to load data
        LoadingNone
    }

    /**
     * call back object
     * @param callback Call object
     */
    public static boolean sendLoadMessage(LoadDataHandler mHandler, Handler callback,
                                          DataAction action,
                                          long loadToken,
                                          int type,
                                          String userSN,
                                          long start,
                                          long end,
                                          boolean isNextpage,
                                          boolean isfriend){
        if(mHandler == null){
            return false;
        }

        if(callback == null){
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putString(Param_Usersn, userSN);
        bundle.putLong(Param_StartTime, start);
        bundle.putLong(Param_EndTime, end);
        bundle.putBoolean(Param_IsNextPage, isNextpage);
        bundle.putBoolean(Param_IsFriend, isfriend);
        bundle.putInt(Param_RequestTag, type);
        bundle.putInt(Param_Action, action.getActionId());
        bundle.putLong(Param_LoadToken, loadToken);

        // The "what" value must be non-zero, because handleMessage ignores messages whose what is
        // 0.
        Message message = mHandler.obtainMessage(1);
        message.setData(bundle);
        message.what = 1;
        // The callback Handler travels in obj, and handleMessage casts it back to Handler. Every
        // other argument goes through the Bundle.
        message.obj = callback;
        return mHandler.sendMessage(message);
    }

    /**
     * Listen to call the handler
     * @param msg Calling message
     */
    @Override
    public void handleMessage(Message msg){
        // Messages with what 0 are dropped without a reply to any callback.
        if(msg.what != 0){
            Bundle bundle = msg.getData();
            String userSn = bundle.getString(Param_Usersn);
            long start = bundle.getLong(Param_StartTime);
            long end = bundle.getLong(Param_EndTime);
            boolean isNextPage = bundle.getBoolean(Param_IsNextPage);
            boolean isfriend = bundle.getBoolean(Param_IsFriend);
            int type = bundle.getInt(Param_RequestTag);
            int actionId = bundle.getInt(Param_Action);
            long loadToken = bundle.getLong(Param_LoadToken);
            DataAction action = DataAction.getDataActionById(actionId);

            Handler callback = (Handler)msg.obj;

            // Type 0 loads the data log. Every other type goes to table loading, which also treats
            // 2 as trend data and 3 as statistics.
            switch (type){
                case 0:
                    this.loadAndSendLogData(loadToken, callback, userSn, action,
                            type, start, end, isNextPage, isfriend);
                    break;
                default:
                    this.loadAndSendTableData(loadToken, callback, userSn, action,
                                            type, start, end, isNextPage, isfriend);
                    break;
            }
        }
    }

    /**
     * Load and post the data log data
     * @param callback Load data callback
     * @param userSn User's ID
     * @param action {@code com.mirelor.data.common.DataAction}
     * @param type Load log type
     * @param start Load start time, if finds the data between start to end, will try to sync data from the server.
     * @param end Maximum number of records to load
     * @param isNextPage Whether to be loaded more
     * @param isfriend Determine whether you need to force a server load
     */
    private void loadAndSendLogData(long loadToken, Handler callback, String userSn, DataAction action,
                                    int type, long start, long end, boolean isNextPage,
                                    boolean isfriend) {
        ModelDataDao modeldao = ModelDataDao.getInstance(context);
        LoadDataType loadDataType = LoadDataType.LoadingNone;

        // Only start is a time here, given in milliseconds and turned into seconds; for example
        // 1500000000000 becomes 1500000000. In this path end is a record count, so it is left as
        // it is.
        start = start /1000;

        //Access token of the active user
        AppContext appContext = ((AppContext)context.getApplicationContext());
        String token =  appContext.getActiveUser().getAccessToken();

        DataInfoBean info = modeldao.queryModelDataInfo(userSn);
        // A minimum data time of zero or less means the user has no data. No sync is tried and the
        // type stays LoadingNone, but the local query below still runs and a reply is still sent.
        if(info.getMinDataTime()<=0){
            //this user has no data data no need load
        }else{

            if(isfriend){
                //force to sync the interval from server
                this.syncIntervalsFromServer(userSn, modeldao, token);
            }
            if(!isNextPage){
                //Sync from local database
                ModelInterval interval = modeldao.queryIntervalContainTime(userSn, start);

                // The local copy counts as enough only when start lies inside a known interval and
                // some data time is found between start and that interval's end.
                if(interval != null && modeldao.queryDataTimeByData(userSn, start, interval.getEndTime(), false) > 0){
                    loadDataType = LoadDataType.LoadingFromLocal;
                }else{
                    loadDataType = LoadDataType.LoadingFromServer;
                }

                if(loadDataType == LoadDataType.LoadingFromServer){
                    //Judging from the server
                    long lastTime = modeldao.getLatestDataTime(userSn);
                    long syncEnd;
                    // If start is before the newest local record, the sync stops at the data time
                    // found between start and that record. If that lookup returns 0, the start >=
                    // syncEnd test below gives LoadingNone. Otherwise the sync runs up to now, in
                    // seconds.
                    if(start < lastTime){
                        syncEnd = modeldao.queryDataTimeByData(userSn, start, lastTime, false);
                    }else{
                        syncEnd = System.currentTimeMillis()/1000;
                    }
                    if(!NetworkUtils.isNetworkConnected(context)){
                        loadDataType = LoadDataType.LoadingNoNetwork;
                    }else if(start >= syncEnd){
                        loadDataType = LoadDataType.LoadingNone;
                    }else if(!fetchDataInfos(userSn, token, OPTION_ACS,
                                start, syncEnd, isfriend, end)){
                        loadDataType = LoadDataType.LoadingNetworkError;
                    }
                }
            }else{

                if (!NetworkUtils.isNetworkConnected(context)) {
                    loadDataType = LoadDataType.LoadingNoNetwork;
                }else{
                    // Need to decide whether you need to sync the server to
                    loadDataType = determineLoadType(info, userSn, token, start, end, isfriend);
                }
            }
        }
        // The reply is sent whatever loadDataType became, so callers get whatever local rows exist
        // even with no network or after a network error. arg1 is 1 or -1, matching DATA_QUERY_OK
        // and DATA_QUERY_NO_MORE, and arg2 is the action id.
        if(modeldao != null){
            ArrayList<ModelDataLog> dataList = modeldao.queryDataLog(userSn, (int)end, start, isNextPage);
            LoadResult loadResult = new LoadResult(dataList, userSn, loadDataType, loadToken);
            callback.obtainMessage(type, dataList.size()>0 ? 1 : -1, action.getActionId(), loadResult).sendToTarget();
        }
    }

    /**
     * Pulling data interval from the server
     * @param usn User's ID
     * @param modeldao Data Access Object.
     * @param token  User TOKEN
     */
    private void syncIntervalsFromServer(String usn, ModelDataDao modeldao, String token) {
        //Re-fetch the data of every local interval from the server
        List<ModelInterval> localIntervals = modeldao.getIntervalList(usn);
        for(ModelInterval interval : localIntervals){

            // Each local interval is fetched again as one request of up to DATA_NET_LOADING_COUNT
            // (300) records from offset 0. A failure is only logged, so the remaining intervals
            // are still tried.
            long endUp = modeldao.queryUpIdByData(usn, interval.getStartTime(), interval.getEndTime(), true);
            try {
                DataService.getDataOffset(context, token, usn,
                                        interval.getStartTime(), interval.getEndTime(),
                                        endUp, 0, DATA_NET_LOADING_COUNT, true);

            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * According to a given type to request data records
     * @param usersn UserID
     * @param token TOKEN
     * @param option Requested data type
     * @param start Start Time
     * @param end End Time
     * @param isfriend Determine whether you need to force a server load
     * @param count Number of records to request
     * @return false if network error or load data error, true if request was successful
     */
    private boolean fetchDataInfos(String usersn, String token, int option, long start, long end,
                                   boolean isfriend, long count){
        try {
            // An AppException is reported as false, the same as an unsuccessful request. count is
            // cast to int.
            return DataService.getDataInfos(context, usersn, token, option, start, end, (int)count, isfriend);
        } catch (AppException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * According to the case to determine the fill loading data type
     * @param info    Data index information, the corresponding data user
     * @param usersn   User ID
     * @param token    User TOKEN
     * @param start  Load start time 单位：秒
     * @param end    Number of records to load
     * @return LoadDataType
     */
    private LoadDataType determineLoadType(DataInfoBean info, String usersn, String token, long start, long end,
                                           boolean isfriend){
        ModelDataDao modeldao = ModelDataDao.getInstance(context);
        LoadDataType loadDataType = LoadDataType.LoadingFromServer;
        //Sync from cloud
        ModelInterval interval = modeldao.queryIntervalContainTime(usersn, start);
        if(interval != null){
            //There is start the corresponding interval
            long lastDataTime = modeldao.queryDataTimeByData(usersn, interval.getStartTime(), start, false);
            if(lastDataTime > 0){
                //Local has the start to start interval time
                long count = modeldao.queryCountAtTimes(usersn, interval.getStartTime(), start);
                // At least 60 local records between the interval start and start are treated as
                // enough to show without asking the server.
                if(count >= 60){
                    loadDataType = LoadDataType.LoadingFromLocal;
                }else{
                    //Judged to the server to obtain greater than a certain point
                    if(interval.getStartTime() <= info.getMinTime()){
                        loadDataType = LoadDataType.LoadingNone;
                    }else{
                        //Request cloud data
                        if(!fetchDataInfos(usersn, token, 1,
                                           info.getMinTime(), interval.getStartTime(), isfriend,(end - modeldao.queryCountAtTimes(usersn, interval.getStartTime(), start)))){
                            loadDataType = LoadDataType.LoadingNetworkError;
                        }
                    }
                }
            }else{
                loadDataType = LoadDataType.LoadingFromServer;
            }

        }

        // This runs after the checks above and replaces any earlier result, LoadingNetworkError
        // included, when start is before the earliest known time.
        if(start < info.getMinTime()){
            //No data need to be loaded
            loadDataType = LoadDataType.LoadingNone;
        }
        if(loadDataType == LoadDataType.LoadingFromServer){
            //Sync from the server between the first record and start
            long startData = modeldao.queryDataTimeByData(usersn, info.getMinTime(), start, true);
            // A lookup result of 0 means no local time was found, so the sync begins at the user's
            // minimum data time instead.
            long startTime = (startData == 0 ? info.getMinDataTime() : startData);
            if(startTime >= start){
                //No data need to be loaded
                return LoadDataType.LoadingNone;
            }
            // Option 1 is OPTION_DESC. The range runs from startTime up to start, with end as the
            // record count.
            if(!fetchDataInfos(usersn, token, 1, startTime, start, isfriend, end)){
                loadDataType = LoadDataType.LoadingNetworkError;
            }
        }
        return loadDataType;
    }

    /**
     * 读取并发送表格数据
     * @param callback 加载完成数据ID后的回调对象
     * @param userSn 需要加载数据的用户ID
     * @param action {@code com.mirelor.data.common.DataAction}
     * @param type 加载表格类型
     * @param start 加载开始时间，如果发现从开始时间到结束时间的数据，将尝试从服务器同步数据
     * @param end 加载结束时间
     * @param isNextPage 是否加载下一页
     * @param isfriend 时候是加载好友数据
     */
    private void loadAndSendTableData(long loadToken, Handler callback, String userSn, DataAction action,
                                      int type, long start, long end, boolean isNextPage, boolean isfriend){
        // In this path both start and end are times in milliseconds, so both are turned into
        // seconds.
        start = start /1000;
        end = end /1000;
        LoadDataType loadDataType = LoadDataType.LoadingFromLocal;
        ModelDataDao modeldao = ModelDataDao.getInstance(context);
        ArrayList<?> arrayList = null;
        long syncStart = start;
        long syncEnd = end;
        AppContext appContext = ((AppContext)context.getApplicationContext());
        String token =  appContext.getActiveUser().getAccessToken();

        // 强制从服务器刷新数据
        if(isfriend){
            //Sync local data
            this.syncIntervalsFromServer(userSn, modeldao, token);
        }

        ModelInterval startTimeInterval = modeldao.queryIntervalContainTime(userSn, start);
        ModelInterval queryEndTimeInterval = modeldao.queryIntervalContainTime(userSn,end);

        // Only the part not covered by a local interval is synced. It starts at the end of the
        // interval holding start, or at start itself. It stops at the start of the interval
        // holding end, or at end itself.
        if(startTimeInterval != null){
            if(end > startTimeInterval.getEndTime()){
                //还需要根据endtime加载数据
                loadDataType = LoadDataType.LoadingFromServer;
                syncStart = startTimeInterval.getEndTime();

                syncEnd = queryEndTimeInterval != null
                        ? queryEndTimeInterval.getStartTime() : end;

            }else{
                //无需加载数据
                loadDataType = LoadDataType.LoadingFromLocal;
                syncStart = start;
                syncEnd = end;
            }
        }else{
            //加载从endtime到starttime的数据
            loadDataType = LoadDataType.LoadingFromServer;
            syncStart = start;
            syncEnd = queryEndTimeInterval != null
                    ? queryEndTimeInterval.getStartTime() : end;
        }

        if(loadDataType == LoadDataType.LoadingFromServer){
            if(!NetworkUtils.isNetworkConnected(context)){
                loadDataType = LoadDataType.LoadingNoNetwork;
            }else if((syncStart > syncEnd)){
                loadDataType = LoadDataType.LoadingNone;
            }else{
                //基础数据量
                try {
                    // Results are fetched in pages of 300. A count of 650 makes requests at
                    // offsets 0, 300 and 600, and paging stops at the first page that fails.
                    long dataBaseCount = DataService.getDataCount(context, token, userSn, syncStart, syncEnd, 0, isfriend);
                    int offset = 0;
                    while (offset < dataBaseCount) {
                        if(!DataService.getDataOffset(context, token, userSn, syncStart, syncEnd, 0, offset, DATA_NET_LOADING_COUNT, isfriend)){
                            loadDataType = LoadDataType.LoadingNetworkError;
                            break;
                        }
                        offset += DATA_NET_LOADING_COUNT;
                    }
                    // Marks [syncStart, syncEnd] as a synced interval. This happens only when every
                    // page was fetched, not after a break or when an AppException is thrown.
                    if(loadDataType != LoadDataType.LoadingNetworkError){
                        NetworkUtils.updateInterval(context, userSn, syncStart, syncEnd);
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                }

            }

        }

        switch (type){
            case 2:
                arrayList = modeldao.queryTrendData(userSn, start, end);
                break;
            case 3:
                // Statistics ignore start and end and are measured back from the current time in
                // milliseconds. The list always holds three entries (week, month, three months),
                // so arg1 is always 1.
                long current = System.currentTimeMillis();

                ModelDataDao instance = ModelDataDao.getInstance(context);
                ModelDataSettings data = instance.querySettings(userSn);

                ArrayList list = new ArrayList();
                ModelStatistic lastWeekStatistic = modeldao.getLastWeekStatistic(userSn,data,current);
                ModelStatistic lastMonthStatistic = modeldao.getLastMonthStatistic(userSn,data,current);
                ModelStatistic lastThreeMonthStatistic = modeldao.getLastThreeMonthStatistic(userSn,data,current);
                list.add(lastWeekStatistic);
                list.add(lastMonthStatistic);
                list.add(lastThreeMonthStatistic);
                arrayList = list;
                break;
            default:
                arrayList = modeldao.queryTableData(userSn, start, end, isNextPage);
                break;
        }

        // The local query runs after any sync attempt, so the result includes rows fetched just
        // now.
        sendLoadResult(callback, loadToken, action, userSn, arrayList, loadDataType, token, type);
    }

    /**
     * Post the load result to the callback
     * @param callback Load data callback
     * @param loadToken Load token
     * @param action {@code com.mirelor.data.common.DataAction}
     * @param userSn User's ID
     * @param list Loaded data
     * @param loadDataType Load data type
     * @param token User TOKEN
     * @param type Message type of the callback
     */
    private void sendLoadResult(Handler callback, long loadToken, DataAction action, String userSn, List list,
                                LoadDataType loadDataType, String token, int type){
        LoadResult loadResult = new LoadResult(list, userSn, loadDataType, loadToken);
        // arg1 is 1 when rows were loaded and -1 otherwise, matching DATA_QUERY_OK and
        // DATA_QUERY_NO_MORE. what is the request type.
        callback.obtainMessage(type, list.size()>0 ? 1 : -1, action.getActionId(), loadResult).sendToTarget();
    }
}
