/*
 * Wraps the server calls for measurement data, user info, data target settings and Insulink
 * records. Most methods build a JSONObject body and post it synchronously through _postJSONObject
 * with NetworkUtils.getRequestParams. They treat a reply whose "s" is -200 as success and read the
 * payload from "d". Friend variants switch to a friend URL and add an "sn" field. Fetched data
 * lists pass through saveDataArray, which merges them into the local ModelDataDao table, and
 * getDataInfos also records the time interval it has synced. In most calls an AppException of type
 * 8 is logged and swallowed and ends any retry loop, while other types are rethrown; the two
 * Insulink fetches go through VolleyNetClient and hand their replies to callback objects.
 */
package com.mirelor.data.insulink;

import android.content.Context;
import android.util.Log;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.api.BaseHttpApi;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DataInfoBean;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.main.DataUrls;
import com.mirelor.insulink.bean.InsulinkVersion;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.insulink.db.InsulinkRecordDao;
import com.mirelor.insulink.db.VersionStore;
import com.mirelor.rankinglist.bean.RankingApi;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.main.UserApiUrls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据相关的服务器接口
 */
public class DataService extends BaseHttpApi {

    // 网络请求次数
    private static final int NET_RETRY_TIMES = 3;
    // 请求参数：查询开始时间
    private static final String PARAM_START_TIME = "start_time";
    // 请求参数：查询结束时间
    private static final String PARAM_END_TIME = "end_time";
    // 请求参数：查询列表偏移量
    private static final String PARAM_OFFSET = "offset";
    // 请求参数：查询列表大小
    private static final String PARAM_SIZE = "size";


    /**
     * 获取用户信息
     *
     * @param context 上下文对象
     * @param sn      用户SN
     * @param uid     用户id
     * @return 用户对象
     */
    private static UserInfo fetchUserInfo(Context context, String sn, String uid)
            throws AppException {
        // Only a null sn or uid gives null. Every other path returns a UserInfo, which stays an
        // empty new object when the reply is not a success or has no "d" object.
        if (null == sn || null == uid) {
            return null;
        }
        UserInfo user = new UserInfo();
        /* 获取AppContext对象 */
        AppContext ac = (AppContext) context.getApplicationContext();
        /* 接口访问URL */
        String url = RankingApi.RANKING_USER;
        /* 调用接口获取JSON数据 并解析 */
        try {
            JSONObject json = new JSONObject();
            json.put("sn", sn);
            if ("consumer".equals("doctor")) {
                json.put("is_Doc", "1");
            }
            // AppException from the post is not caught here and reaches the caller; only a
            // JSONException is printed and swallowed, and the user built so far is still returned.
            JSONObject data =
                    _postJSONObject(ac, url, NetworkUtils.getRequestParams(ac, json));
            if (data.optInt("s") == -200) {
                JSONObject uJson = data.optJSONObject("d");
                if (null != uJson) {
                    user = UserInfo.fromJSON(uJson, sn);
                    // The server birth value is read as an int, passed through
                    // NetworkUtils.getbirth, and the resulting string is stored back as a long
                    // before the user is saved locally. A value outside int range makes parseInt
                    // throw NumberFormatException, which no catch here handles.
                    int b = Integer.parseInt(String.valueOf(user.getBirth()));
                    String birthstr = NetworkUtils.getbirth(b);
                    user.setBirth(Long.parseLong(birthstr));
                    UserDbManager.getInstance(context).addUserInfo(user);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }
    /**
     * 获取用户信息
     *
     * @param context   上下文对象
     * @param sn        用户SN
     * @param userToken 用户token
     * @return 用户对象
     */
    public static UserInfo getFriendUserInfo(Context context, String sn, String userToken)
            throws AppException {
        // The token fills fetchUserInfo's uid parameter.
        return fetchUserInfo(context, sn, userToken);
    }

    /**
     * Merges the "list" array of a data reply into the local table under uid; a missing or empty
     * list writes nothing.
     */
    private static void saveDataArray(Context context, String uid, JSONObject dataResult) {
        JSONArray dataArray = dataResult.optJSONArray("list");
        if (dataArray == null || dataArray.length() <= 0) {
            return;
        }
        ArrayList<ModelData> models = ModelData.arrayFromJson(dataArray, uid);
        ModelDataDao dataDao = ModelDataDao.getInstance(context);
        // localMap holds the local rows that match the fetched models, keyed by did, so each model
        // can be looked up as new or existing.
        HashMap<String, ModelData> localMap = dataDao.getDatasByIDs(uid, models);
        // 如果本地数据库中不存在这些数据，则全部插入之
        if (localMap.isEmpty()) {
            // With no matching local rows, every fetched model is inserted in one batch and no
            // comparison is needed.
            dataDao.applyBatch(models, false);
        } else {
            // 1、获取本地该用户的相同时间的数据，判断api中的数据在本地是否存在，
            // 如果有该数据则对比本地数据，若数据否被修改，
            // 如果本地数据未被修改，则更新之；
            // 2、如果本地不存在该数据，则存入到本地；
            ArrayList<ModelData> insertList = new ArrayList<ModelData>();
            ArrayList<ModelData> updateList = new ArrayList<ModelData>();
            for (ModelData model : models) {
                ModelData dLocal = localMap.get(model.getDid());
                if (dLocal == null) {
                    insertList.add(model);
                    continue;
                }
                // A local row that is marked modified and is newer than the server copy wins and
                // is left alone. For example, with a local modifyTime of 200, a server copy at 150
                // is skipped, while a server copy at 250 replaces it.
                if (dLocal.isModified() && dLocal.getModifyTime() > model.getModifyTime()) {
                    continue;
                }
                // The local dataFlag is carried onto the server copy so the update keeps the row's
                // local flag.
                model.setDataFlag(dLocal.getDataFlag());
                updateList.add(model);
            }

            // Inserts use applyBatch with false and updates use true, and the two lists never
            // share a model because each model goes to at most one of them.
            dataDao.applyBatch(insertList, false);
            dataDao.applyBatch(updateList, true);
        }
    }

    /**
     * 获取数据统计数量
     *
     * @param context   上下文对象
     * @param uid       用户id
     * @param startTime 数据开始时间
     * @param endTime   数据结束时间
     * @param version   数据版本号
     * @return 数据量
     */
    public static long getDataCount(Context context, String uid, long startTime, long endTime,
            long version) throws AppException {
        // Own-data form: sn is null and the non-friend URL is used.
        return getDataCount(context, uid, null, startTime, endTime, version, false);
    }

    /**
     * 获取数据统计数量
     *
     * @param context   上下文对象
     * @param sn        用户sn
     * @param uid       用户id
     * @param startTime 数据开始时间
     * @param endTime   数据结束时间
     * @param version   数据版本号
     * @return 数据量
     */
    public static long getDataCount(Context context, String uid, String sn, long startTime,
            long endTime, long version, boolean isFriend) throws AppException {
        // 如果起始时间晚于次日零点则直接返回0
        if (startTime > (DateUtils.getDateZero(new Date()).getTime() + 86400000L) / 1000) {
            // The cutoff is the next local midnight in seconds. With today's midnight at T ms it
            // is (T + 86,400,000) / 1000, so startTime must be given in seconds and a later start
            // skips the request.
            return 0;
        }
        if (null == uid) {
            return 0;
        }
        // The friend flag below switches this URL and adds the friend's sn to the body.
        String url = DataUrls.GET_DATA_COUNT;
        // 构建请求体Json数据
        JSONObject json = new JSONObject();

        /* 获取AppContext对象 */
        AppContext ac = (AppContext) context.getApplicationContext();
        try {
            // Times and version are sent as strings here.
            json.put(PARAM_START_TIME, String.valueOf(startTime));
            json.put(PARAM_END_TIME, String.valueOf(endTime));
            json.put("version", String.valueOf(version));
            if (isFriend) {
                // String.valueOf turns a null sn into the text "null", so friend mode needs a real
                // sn.
                json.put("sn", String.valueOf(sn));
                url = DataUrls.GET_FRIEND_DATA_COUNT;
            }
            JSONObject data = _postJSONObject(ac, url, NetworkUtils.getRequestParams(ac, json));
            if (data.optInt("s") == -200) {
                // "d" is read as a string and parsed again. An empty "d" falls through to 0, and a
                // malformed one is logged through the JSONException catch and also gives 0.
                String result = data.optString("d");
                if (!StringUtils.isNull(result)) {
                    data = new JSONObject(result);
                    return data.optInt("count");
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        } catch (AppException e) {
            Logger.printThrowable(e);
            // Type 8 is swallowed and the method returns 0; any other type is rethrown.
            if (e.getType() != 8) {
                throw e;
            }
        }

        return 0;
    }

    public static boolean getDataOffset(Context context, String uid, String sn, long startTime,
            long endTime, long version, int offset, int size) throws AppException {

        // Own-data form with isFriend false.
        return getDataOffset(context, uid, sn, startTime, endTime, version, offset, size, false);
    }

    /**
     * 获取分页数据
     *
     * @param context   上下文对象
     * @param sn        用户sn
     * @param uid       用户id
     * @param startTime 数据开始时间
     * @param endTime   数据结束时间
     * @param version   数据版本号
     * @param offset    偏移量
     * @param size      每页数据量
     */
    public static boolean getDataOffset(Context context, String uid, String sn, long startTime,
            long endTime, long version, int offset, int size, boolean isFriend)
            throws AppException {
        // Both ids are required even for own data, because sn becomes the owner id when the
        // fetched rows are saved.
        if (null == uid || null == sn) {
            return false;
        }
        String url = DataUrls.GET_DATA_OFFSET;
        // 构建请求体Json数据
        JSONObject json = new JSONObject();
        try {
            json.put(PARAM_START_TIME, String.valueOf(startTime));
            json.put(PARAM_END_TIME, String.valueOf(endTime));
            json.put("version", String.valueOf(version));
            json.put(PARAM_OFFSET, String.valueOf(offset));
            json.put(PARAM_SIZE, String.valueOf(size));
            // "sv" goes in as the number 3.0, while the other fields are strings.
            json.put("sv", 3.0);
            if (isFriend) {
                json.put("sn", String.valueOf(sn));
                url = DataUrls.GET_FRIEND_DATA_OFFSET;
            }
        } catch (JSONException e) {
            // A JSONException here is only printed, and the request still goes out with the fields
            // put so far.
            e.printStackTrace();
        }

        /* 获取AppContext对象 */
        AppContext ac = (AppContext) context.getApplicationContext();
        // Up to NET_RETRY_TIMES attempts, and only an AppException leads to another try. Type 8
        // stops at once and returns false, and a failure on the third attempt is rethrown. For
        // example, two failed posts followed by a success return true on the third pass.
        for (int i = 0; i < NET_RETRY_TIMES; i++) {
            try {
                JSONObject data =
                        _postJSONObject(ac, url, NetworkUtils.getRequestParams(ac, json));
                // A non-success status or a missing "d" returns false at once, with no retry.
                if (data.optInt("s") != -200 || !data
                        .has("d")) {
                    return false;
                }

                JSONObject dataResult = data.optJSONObject("d");
                // 保存数据
                saveDataArray(context, sn, dataResult);
                return true;
            } catch (AppException e) {
                Logger.printThrowable(e);
                if (e.getType() == 8) {
                    // 该类型异常不再重试
                    break;
                }
                if (i == (NET_RETRY_TIMES - 1)) {
                    throw e;
                }
            }
        }
        return false;
    }

    /**
     * 获取分页数据
     *
     * @param context 上下文对象
     * @param uid     用户id，查询好友数据时作为sn上传
     * @param sn      用户序列号
     * @param start   起始时间；
     * @param end     结束时间；
     * @param option  0 从前往后取; 1 从后往前取
     */
    public static boolean getDataInfos(Context context, String uid, String sn, int option,
            long start, long end, int count, boolean isFriend) throws AppException {

        Log.e("data_sync", "请求服务器：startTime：" + DateUtils.printTime(start) + "  endTime："
                + DateUtils.printTime(end) + "  option: " + option);
        // Checked after the log line, so even a rejected call logs the requested range.
        if (null == uid || null == sn) {
            return false;
        }
        String url = DataUrls.GET_USER_DATA_COUNT;
        // 构建请求体Json数据
        JSONObject json = new JSONObject();
        try {
            // start, end, count and option go in as numbers, unlike the string fields of
            // getDataOffset.
            json.put("start", start);
            json.put("end", end);
            json.put("count", count);
            json.put("option", option);
            if (isFriend) {
                json.put("sn", uid);
                url = DataUrls.GET_USER_FRIEND_DATA_COUNT;
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        /* 获取AppContext对象 */
        AppContext ac = (AppContext) context.getApplicationContext();
        // Same retry rules as getDataOffset: only an AppException retries, type 8 stops, and the
        // last failure is rethrown.
        for (int i = 0; i < NET_RETRY_TIMES; i++) {
            try {
                JSONObject data =
                        _postJSONObject(ac, url, NetworkUtils.getRequestParams(ac, json));
                if (data.optInt("s") != -200 || !data
                        .has("d")) {
                    return false;
                }

                JSONObject dataResult = data.optJSONObject("d");

                // 保存数据
                saveDataArray(context, uid, dataResult);
                // stoptime is the boundary the server reached in this page; optLong gives 0 if it
                // is missing.
                long stoptime = dataResult.optLong("stoptime");
                Log.e("data_sync", "stoptime :" + DateUtils.printTime(stoptime));

                // 更新已同步的时间区间
                if (option == 1) {
                    NetworkUtils.updateInterval(context, uid, stoptime, end);
                } else {
                    NetworkUtils.updateInterval(context, uid, start, stoptime);
                }

                return true;
            } catch (AppException e) {
                Logger.printThrowable(e);
                if (e.getType() == 8) {
                    // 该类型异常不再重试
                    break;
                }
                if (i == (NET_RETRY_TIMES - 1)) {
                    throw e;
                }
            }
        }
        return false;
    }

    public static DataInfoBean getDataInfoMinTime(Context context, String uid, String sn)
            throws AppException {
        // Own-data form of the min-time query.
        return getDataInfoMinTime(context, uid, sn, false);
    }

    public static DataInfoBean getFriendDataInfoMinTime(Context context, String uid, String sn)
            throws AppException {
        // Friend form: uid is sent as "sn" and the friend URL is used.
        return getDataInfoMinTime(context, uid, sn, true);
    }

    /**
     * 获取测量的数据信息--获取当前用户测量了记录的最小时间
     *
     * @param context 上下文对象
     * @param uid     用户id，查询好友数据时作为sn上传
     * @param sn      用户序列号
     * @return 数据量
     */
    public static DataInfoBean getDataInfoMinTime(Context context, String uid, String sn,
            boolean isFriend) throws AppException {

        // A null uid or sn returns null without a request; sn is otherwise only checked, not sent.
        if (null == uid || null == sn) {
            return null;
        }
        /* 获取AppContext对象 */
        AppContext ac = (AppContext) context.getApplicationContext();
        String url = DataUrls.GET_USER_DATA_INFO_MINTIME;
        try {
            JSONObject json = new JSONObject();
            if (isFriend) {
                json.put("sn", uid);
                url = DataUrls.GET_FRIEND_DATA_INFO_MINTIME;
            }

            JSONObject data =
                    _postJSONObject(ac, url, NetworkUtils.getRequestParams(ac, json));
            if (data.optInt("s") == -200) {
                // optJSONObject may give null here, and that null is passed to
                // dataFromJsonMinDataTime as is; a result object is returned whenever the status
                // is -200.
                JSONObject dataJson = data.optJSONObject("d");
                DataInfoBean result = new DataInfoBean();
                result.dataFromJsonMinDataTime(dataJson);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (AppException e) {
            Logger.printThrowable(e);
            // Type 8 ends in the final null return; other types reach the caller.
            if (e.getType() != 8) {
                throw e;
            }
        }
        return null;
    }

    /**
     * 获取测量的数据信息
     *
     * @param sn 用户序列号
     * @return 数据量
     */
    public static DataInfoBean getDataInfo(Context context, String uid, String sn)
            throws AppException {
        // Own-data form of the summary query.
        return getDataInfo(context, uid, sn, false);
    }

    public static DataInfoBean getFriendDataInfo(Context context, String uid, String sn)
            throws AppException {
        // Friend form of the summary query.
        return getDataInfo(context, uid, sn, true);
    }

    /**
     * 获取测量的数据信息
     *
     * @param context 上下文对象
     * @param uid     用户id，查询好友数据时作为sn上传
     * @param sn      用户序列号
     * @return 数据量
     */
    public static DataInfoBean getDataInfo(Context context, String uid, String sn, boolean isFriend)
            throws AppException {
        if (null == uid || null == sn) {
            return null;
        }
        /* 获取AppContext对象 */
        AppContext ac = (AppContext) context.getApplicationContext();
        String url = DataUrls.GET_USER_DATA_INFO;
        try {
            JSONObject json = new JSONObject();
            if (isFriend) {
                json.put("sn", uid);
                url = DataUrls.GET_FRIEND_DATA_INFO;
            }

            JSONObject data =
                    _postJSONObject(ac, url, NetworkUtils.getRequestParams(ac, json));
            // Same flow as getDataInfoMinTime but parsed with dataFromJson; a non-success status
            // gives null.
            if (data.optInt("s") == -200) {
                JSONObject dataJson = data.optJSONObject("d");
                DataInfoBean result = new DataInfoBean();
                result.dataFromJson(dataJson);
                return result;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (AppException e) {
            Logger.printThrowable(e);
            if (e.getType() != 8) {
                throw e;
            }
        }
        return null;
    }

    /**
     * Posts any key/value map to the given URL and returns the whole reply, including "s", without
     * checking it. Every AppException is logged and turned into null, with no type check.
     */
    public static JSONObject getRelatedData(Context ctx, String requestUrl, HashMap<String, String> params) {
        /* 获取AppContext对象 */
        AppContext ac = (AppContext) ctx.getApplicationContext();
        try {
            return _postJSONObject(ac, requestUrl, buildRequestParams(ac, params));
        } catch (AppException e) {
            Logger.printThrowable(e);
        }
        return null;
    }

    private static RequestParams buildRequestParams(AppContext ac,
            Map<String, String> params) {
        // A null or empty map yields an empty JSON body, and a key whose put fails is skipped
        // while the rest are still sent.
        JSONObject json = new JSONObject();
        if (params != null && params.size() > 0) {
            Set<String> set = params.keySet();
            for (String key : set) {
                try {
                    json.put(key, params.get(key));
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }
        }

        return NetworkUtils.getRequestParams(ac, json);
    }

    /**
     * 上传数据
     *
     * @param context 上下文对象
     * @param uid     用户id
     * @param sn      设备序列号
     * @param data    同步到服务器的数据列表
     * @return 服务器处理返回值
     */
    public static JSONObject uploadData(Context context, String uid, String sn,
            ArrayList<ModelData> data) throws AppException {

        // data must not be null, since the loop below iterates it directly. Each model is
        // serialized with jsonFormat into one array sent under "data".
        if (null == uid || null == sn) {
            return null;
        }
        /* 获取AppContext对象 */
        AppContext ac = (AppContext) context.getApplicationContext();
        JSONArray dataArray = new JSONArray();
        for (ModelData d : data) {
            dataArray.put(d.jsonFormat());
        }

        JSONObject json = new JSONObject();
        try {
            json.put("data", dataArray);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        // Unlike the fetch loops, a non-success reply or an unparsable "d" does not return. The
        // loop posts the same batch again, up to three times, and then returns null.
        for (int i = 0; i < NET_RETRY_TIMES; i++) {
            try {
                JSONObject js =
                        _postJSONObject(ac, DataUrls.UPLOAD_DATA, NetworkUtils.getRequestParams(ac, json));
                if (js.optInt("s") == -200) {
                    String strData = js.optString("d");
                    try {
                        return new JSONObject(strData);
                    } catch (JSONException e) {
                        Logger.printThrowable(e);
                    }
                }
            } catch (AppException e) {
                Logger.printThrowable(e);
                if (e.getType() == 8) {
                    // 该类型异常不再重试
                    break;
                }
                if (i == (NET_RETRY_TIMES - 1)) {
                    throw e;
                }
            }
        }

        return null;
    }

    public static ModelDataSettings getTarget(Context context, String uid, String friendSn,
            boolean isFriend) throws AppException {
        // Checks run in order: context, then uid, then friendSn, which is only required in friend
        // mode.
        if (null == context) {
            return null;
        }
        if (uid == null) {
            return null;
        }

        if (isFriend && null == friendSn) {
            return null;
        }
        try {
            AppContext ac = (AppContext) context.getApplicationContext();
            String url = DataUrls.GET_TARGET;
            JSONObject json = new JSONObject();
            if (isFriend) {
                json.put("sn", friendSn);
                url = DataUrls.GET_FRIEND_DATA_TARGET;
            }

            JSONObject data =
                    _postJSONObject(ac, url, NetworkUtils.getRequestParams(ac, json));
            if (data.optInt("s") == -200) {
                try {
                    JSONObject dJson =
                            new JSONObject(data.optString("d"));
                    // Settings are filled from the "d" string parsed as JSON, and in friend mode
                    // they are tagged with friendSn as uid.
                    ModelDataSettings ds = new ModelDataSettings(context);
                    ds.getValuesFromJson(dJson);
                    if (isFriend) {
                        ds.setUid(friendSn);
                    }
                    // For own data, settings the user never changed are replaced by a fresh
                    // default object tagged with the active user's sn, so an active user must
                    // exist here.
                    if (!isFriend && !ds.isUserModify()) {
                        ds = new ModelDataSettings(context);
                        // 获取默认值
                        ds.setUid(ac.getActiveUser().getSn());
                    }
                    return ds;
                } catch (JSONException e) {
                    Logger.printThrowable(e);
                }
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        } catch (AppException e) {
            Logger.printThrowable(e);
            if (e.getType() != 8) {
                throw e;
            }
        }
        return null;
    }

    /**
     * 获取用户目标值设置
     *
     * @return 目标值设置对象
     */
    public static ModelDataSettings getUserTarget(Context context, String uid)
            throws AppException {
        return getTarget(context, uid, null, false);
    }


    /***
     * 获取好友的目标值设置
     *
     * @param context  上下文
     * @param uid      账号id
     * @return 目标值设置对象
     */
    public static ModelDataSettings getFriendTarget(Context context, String uid, String friendSn)
            throws AppException {
        return getTarget(context, uid, friendSn, true);
    }

    /**
     * 修改或上传数据目标值到服务器
     *
     * @param context  上下文
     * @param uid      用户id
     * @param settings 目标值设置对象
     * @return 服务器同步返回
     */
    public static JSONObject syncTarget(Context context, String uid, ModelDataSettings settings)
            throws AppException {

        JSONObject json = new JSONObject();
        try {
            // Only modified settings are placed under "target". Otherwise an empty body is still
            // posted, and the raw reply is returned without checking "s".
            if (settings.isModified()) {
                json.put("target", settings.jsonFormat());
            }
            AppContext ac = (AppContext) context.getApplicationContext();

            // Type 8 below is swallowed and the method returns null; any other type is rethrown.
            return _postJSONObject(ac, DataUrls.SYNC_TARGET, NetworkUtils.getRequestParams(ac, json));
        } catch (JSONException e) {
            Logger.printThrowable(e);
        } catch (AppException e) {
            Logger.printThrowable(e);
            if (e.getType() != 8) {
                throw e;
            }
        }
        return null;
    }


    public static void requestUpdateInfo(final Context context, String uid) {
        Map<String, String> params = new HashMap<String, String>();
        InsulinkVersion mInsulinkVersion = VersionStore.getInstance(context).queryInsulinkVerByUid();
        // "0.0.0" is used when no version is stored, and the same value is handed to the callback
        // along with the request.
        String version  = "0.0.0";
        if (mInsulinkVersion !=null) {
            version = mInsulinkVersion.getNewVersion();
        }
        Log.i("insulink_sync","Version"+version);
        params.put("ver",version);
        VolleyNetClient client = VolleyNetClient.getClient(context);
        // Asynchronous: this returns at once, and the reply is handled by InsulinkUpdateInfoCallback.
        client.requestJsonDataNew(UserApiUrls.INSULINK_UPDATE_INFO,params,true,
                new InsulinkUpdateInfoCallback(context, version));
    }
    /**
     * 获取绑定的胰岛条信息
     *
     * @param context 上下文
     * @param uid     用户id
     */

    public static void getUserBindInsulink(final Context context, final String uid) {
        // Sends the largest record version stored for uid; InsulinkUpdateCallback stores each
        // record in the reply under the same uid.
        HashMap param = new HashMap();
        String modelVer = InsulinkRecordDao.getInstance(context).getLargestVer(uid);
        param.put("ver", modelVer);
        VolleyNetClient client = VolleyNetClient.getClient(context);
        client.requestJsonDataNew(UserApiUrls.GET_INSULINK, param, true, new InsulinkUpdateCallback(uid, context));
    }

    public static void modifyModelInsulink(ArrayList<ModelInsulink> models, Context context, String uid){
        // A null uid returns without any request.
        if (uid == null) return;
        AppContext ac = (AppContext) context.getApplicationContext();
        JSONArray array = new JSONArray();
        for (ModelInsulink model : models) {
            array.put(model.jsonFormat());
        }
        try {
            // The body is built with getRequestJsonArrayParams because the payload is an array,
            // not an object.
            JSONObject json =_postJSONObject(ac,
                    UserApiUrls.MODIFY_INSULINK,
                    NetworkUtils.getRequestJsonArrayParams(ac, array));
            if (json != null && json.optInt("s") == -200){

                // Entries of "d" are matched to models by index, so the i-th reply entry belongs
                // to the i-th model sent.
                JSONArray jsonArr = json.optJSONArray("d");
                if (jsonArr.length() == 0) return;
                for (int i = 0; i < jsonArr.length();i++){
                    String s = jsonArr.optString(i);
                    ModelInsulink model = models.get(i);
                    // An empty entry leaves its model untouched. For example, a reply of ["5", ""]
                    // gives the first model version 5, clears its modified mark and saves it, and
                    // skips the second.
                    if (!StringUtils.isEmpty(s)){
                        model.setVer(Integer.parseInt(s));
                        model.setModified(false);
                        InsulinkRecordDao dao = InsulinkRecordDao.getInstance(context);
                        dao.insertModelInsulink(uid, model);
                    }
                }
            }
        } catch (AppException e) {
            // An AppException is only printed and never rethrown, so the caller gets no signal
            // that the upload failed.
            e.printStackTrace();
        }
    }
}
