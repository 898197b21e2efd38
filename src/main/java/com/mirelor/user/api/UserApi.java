/*
 * Static helpers that post requests about the current user to server endpoints and return the
 * parsed JSON or a yes/no answer. Most go through BaseHttpApi._postJSONObject with the token as a
 * parameter. getUserInfo and isUserMigrate also send a second-based timestamp, a JSON cdata
 * payload and a csign made by hashing twice with MD5. Every method except reportBug logs an
 * AppException. Type 8 becomes null or false, and other types are rethrown.
 */
package com.mirelor.user.api;

import android.content.Context;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.api.ApiClient;
import com.mirelor.common.net.api.BaseHttpApi;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.insulink.bean.ModelInsulink;
import com.mirelor.settings.db.bean.ConfigApiUrls;
import com.mirelor.user.main.ScoreUrls;
import com.mirelor.user.main.UserApiUrls;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserApi extends BaseHttpApi {

  

    /**
     * 当前登录用户的经验
     */
    public static JSONObject getUserExp(Context context,String token)
            throws AppException {
        // Returns null without a request when the context or token is null.
        if (context == null || token == null) {
            return null;
        }

        // The application context must be an AppContext, or this cast throws.
        AppContext ac = (AppContext) context.getApplicationContext();

        RequestParams params = new RequestParams();
        params.put("token", token);
        try {
            return _postJSONObject(ac, ScoreUrls.getExperience, params);
        } catch (AppException e) {
            Logger.printThrowable(e);
            // Type 8 failures read as "no data" to the caller; every other type reaches the
            // caller.
            if (e.getType() == 8) {
                return null;
            }
            throw e;
        }
    }
    /**
     * 当前登录用户信息
     */
    public static JSONObject getUserInfo(Context context,String token,String code)
            throws AppException {
        if (context == null || token == null) {
            return null;
        }

        AppContext ac = (AppContext) context.getApplicationContext();

        RequestParams params = new RequestParams();

        // The same ctime string goes into the parameters and the signature, so the server can
        // recompute csign.
        String  ctime = String.valueOf(System.currentTimeMillis()/1000);
        params.put("ctime", ctime);
        params.put("token", token);

        // With no code, cdata is an empty object, and its text is still sent and signed.
        JSONObject cdata = new JSONObject();
        if(code!=null){
            try {
                cdata.put("code",code);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
        }
        params.put("cdata", cdata.toString());
        // The hash input is ctime, cdata text and token joined in that order. For example, ctime
        // "100", cdata "{}" and token "t" hash "100{}t". That hex result is hashed again with the
        // salt appended.
        String csign = StringUtils.MD5(ctime+cdata.toString()+token); //第一次sign
        csign = StringUtils.MD5(csign + "YOUR_API_SIGN_SALT"); //再次加盐
        params.put("csign", csign);

        try {
            return _postJSONObject(ac, UserApiUrls.getUserInfo, params);
        } catch (AppException e) {
            Logger.printThrowable(e);
            if (e.getType() == 8) {
                return null;
            }
            throw e;
        }
    }


    //获取当前用户的单位
    public static JSONObject getUserUnit(Context context,String token)
            throws AppException {
        if (context == null) {
            return null;
        }
        // Unlike getUserExp, an empty token is rejected here too, not only a null one.
        if(StringUtils.isEmpty(token)){
            return null;
        }

        AppContext ac = (AppContext) context.getApplicationContext();

        RequestParams params = new RequestParams();
        params.put("token",token);
        try {
            return _postJSONObject(ac, ConfigApiUrls.getconfigUnit, params);
        } catch (AppException e) {
            Logger.printThrowable(e);
            if (e.getType() == 8) {
                return null;
            }
            throw e;
        }
    }


    /**
     * Returns true only when the reply's "state" is exactly "ok". The parameters are not checked
     * before sending.
     */
    public static boolean reportBug(AppContext appContext,String subject,String content) throws AppException{
        RequestParams param = new RequestParams();
        param.put("subject", subject);
        param.put("content", content);
        try {
            JSONObject o = _postJSONObject(appContext,UserApiUrls.ReportBug,param);
            if("ok".equals(o.optString("state"))){
                return true;
            }else{
                return false;
            }
        }catch(Exception e){
            // An AppException is passed on unchanged, and any other exception is wrapped as a
            // network AppException.
            if(e instanceof AppException){
                throw (AppException)e;
            }else{
                throw AppException.network(e);
            }
        }
    }

    /**
     * 更新胰岛素注入设备
     * @param insulinks      注入设备集合
     * @param context        上下文
     * @param token          用户token
     * @return
     * @throws AppException
     */
    public static JSONObject updateModifyInsulink(ArrayList<ModelInsulink> insulinks, Context context, String token)
            throws AppException {

        if(token == null )
            return null;
        // No request is made for a null token or for an empty or null device list.
        if(insulinks == null || insulinks.size() == 0)   return null;

        AppContext ac = (AppContext) context.getApplicationContext();

        JSONArray jsonArray = new JSONArray();
        for(ModelInsulink i:insulinks){
            // Each device is serialised by its own jsonFormat, and NetworkUtils then builds the
            // request parameters from the whole array.
            jsonArray.put(i.jsonFormat()); //生成相应的json数据
        }

        try {
            return _postJSONObject(ac, UserApiUrls.MODIFY_INSULINK, NetworkUtils.getRequestJsonArrayParams(ac,jsonArray)); //提交数据
        } catch (AppException e) {
            Logger.printThrowable(e);
            if (e.getType() == 8) {
                return null;
            }
            throw e;
        }
    }

    
    /**
     * 查询设备的迁移状态
     * @param context Context
     * @param token  用户token
     * @param sn  设备SN
     * @return 如果数据错误就返回false
     * @throws AppException 异常
     */
    public static boolean isUserMigrate(Context context,String token,String sn)
            throws AppException {
        if (context == null || token == null) {
            return false;
        }

        if(sn == null) {
            return false;
        }

        AppContext ac = (AppContext) context.getApplicationContext();

        // These parameters carry only sn and are used by the fallback request below.
        RequestParams params = new RequestParams();
        params.put("sn", sn);

        try {
            RequestParams postParams = new RequestParams();

            String  ctime = String.valueOf(System.currentTimeMillis()/1000);
            postParams.put("ctime", ctime);
            postParams.put("token", token);

            // This signature covers only ctime and token, not cdata as in getUserInfo.
            String csign = StringUtils.MD5(ctime+token); //第一次sign
            csign = StringUtils.MD5(csign + "YOUR_API_SIGN_SALT"); //再次加盐
            postParams.put("csign", csign);

            JSONObject cdata = new JSONObject();
            try {
                cdata.put("sn",sn);
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
            postParams.put("cdata", cdata.toString());

            // ApiClient is called directly so the raw reply, with its "s" code and "d" payload,
            // can be inspected.
            JSONObject json = ApiClient.getInstance(ac).postJSONObject(UserApiUrls.USER_MIGRATE_STATUS_URL, postParams);

            if(json!=null){
                int s = json.optInt("s");
                // Only an "s" of -200 is read. "d" is a JSON string, and a "state" of 1 or 4
                // inside it answers true. A parse failure leaves state 0.
                if(s== -200){
                    String d = json.optString("d");
                    int state = 0;
                    try {
                        JSONObject object = new JSONObject(d);
                        state  = object.optInt("state");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(state==1||state ==4){
                        return true;
                    }
                }
            }

            // If the signed request did not answer true, a plain request with only sn is posted to
            // the same URL. A "state" of 1 or 4 returns true, and anything else returns false.
            JSONObject json2 =  _postJSONObject(ac, UserApiUrls.USER_MIGRATE_STATUS_URL, params);
            int state = json2.optInt("state");
            if(state==1||state ==4){
                return true;
            }
            return false;

        } catch (AppException e) {
            Logger.printThrowable(e);
            // Type 8 failures answer false rather than throwing.
            if (e.getType() == 8) {
                return false;
            }
            throw e;
        }
    }




}
