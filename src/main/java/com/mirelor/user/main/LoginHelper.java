/*
 * Builds and sends login requests for the app's own accounts and for third-party accounts, and
 * polls the server for a user's migration status. Each public login method stores the login type
 * and a parameter array in fields and then calls sendLoginRequest. That method assembles a signed
 * form and hands the reply to ThirdLoginCallback together with this helper. The migration check
 * runs in an AsyncTask and reports back through runnables posted on the handler, which belongs to
 * the thread that created the helper, and it does so only when a LoginListener has been set.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.mirelor.app.AppContext;
import com.mirelor.app.AppException;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.api.ApiClient;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.ThirdLoginInfoBean;
import com.mirelor.user.db.bean.User;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {

    /**
     * Last parameter array sent: two entries for an account login, and three or five for
     * third-party logins.
     */
    private String[] loginParams;
    /**
     * Chooses the request URL and which cdata fields are sent; it defaults to the app's own
     * account login.
     */
    LoginType loginType = LoginType.MIRELOR;
    UserDbManager userDb;
    private AppSettings cacheManager;
    Context context;
    /**
     * Third-party record for the current attempt, set by the loginThird overloads that take or
     * look one up; the six-argument overload leaves it unchanged.
     */
    ThirdLoginInfoBean thirdLoginInfo;
    LoginListener listener;
    /**
     * Created when the helper is constructed, so it is bound to the constructing thread's looper;
     * the migration task uses it to get back onto that thread.
     */
    Handler handler = new Handler();

    public LoginHelper(Context context) {
        this.context = context;
        cacheManager = AppSettings.getInstance(this.context
                .getApplicationContext());
        userDb = UserDbManager.getInstance(this.context.getApplicationContext());
    }

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    private String getChannel() {
        // Reads the channel entry from the application's manifest meta-data. A missing entry comes
        // back as the text null, and an unknown package is logged and yields an empty string.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            android.content.pm.PackageManager.GET_META_DATA);
            return String.valueOf(appInfo.metaData.get("UMENG_CHANNEL"));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printThrowable(e);
        }
        return "";
    }

    /**
     * 定时检测用户迁移状态
     *
     * @param user 当前登录用户
     */
    void startMigrationPolling(final User user) {

        // Runs the status check on a background thread; MigrationStatusTask sets the polling
        // schedule.
        new MigrationStatusTask().execute(user);

    }

    private void sendLoginRequest(String[] params) {
        HashMap<String, String> dataMap = new HashMap<String, String>();
        // ctime is the current Unix time in seconds, and it is also part of the signature below.
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        dataMap.put("ctime", ctime);
        JSONObject cdata = new JSONObject();
        String url = null;
        String nickName = "";
        String userName = "";
        String userInfo = "";

        try {

            String ixid = cacheManager.getIxituiExtra();
            NetworkUtils.writeToSd("112 : "+ixid);
            cdata.put("ixinid", ixid);// 推送服务
            cdata.put("source", getChannel());
            cdata.put("set", NetworkUtils.getLoginSet(context));
            cdata.put("imei", StringUtils.getIMEI(context));
            // Own-account logins go to the login URL. Every other type sends its class name and
            // the optional fields below and goes to the v2 third-party URL.
            if (this.loginType == LoginType.MIRELOR) {
                url = UserApiUrls.login;
            } else {//第三方登录
                cdata.put("class", this.loginType.getName());
                // Here params must hold at least three entries; null entries are left out of cdata
                // rather than sent.
                userName = params[0];
                if (userName != null) {
                    cdata.put("value", userName);
                }
                nickName = params[1];
                if (nickName != null) {
                    cdata.put("nick", nickName); // 昵称
                }
                userInfo = params[2];
                if (userInfo != null) {
                    cdata.put("info", userInfo); // 用户信息
                }
                // Only the five-entry array from the v2 overload carries a mobile number and a
                // verification code.
                if (params.length == 5) {
                    String mobile = params[3];
                    if (mobile != null) {
                        cdata.put("mobile", mobile); // 手机号
                    }
                    String code = params[4];
                    if (code != null) {
                        cdata.put("code", code); // 验证码
                    }
                }
                url = UserApiUrls.loginThirdV2;
            }
            if (this.loginType == LoginType.MIRELOR) {
                cdata.put("user", params[0]); // 用户名
                // A password prefixed with MD5: is already a hash, as the saved-user list fills
                // it, and it is sent without the prefix (MD5:abc sends abc); anything else is
                // hashed first, so pass always holds a hash.
                if (params[1].startsWith("MD5:")) {
                    cdata.put("pass", params[1].substring(4));
                } else {
                    cdata.put("pass", StringUtils.MD5(params[1]));
                }
            }

        } catch (JSONException e) {
            // A JSONException only stops the filling of cdata; the request still goes out with the
            // fields added so far.
            Logger.printThrowable(e);
        }
        dataMap.put("cdata", cdata.toString());
        // csign is a double hash, MD5(MD5(ctime + cdata) + apikey), so it must use the exact cdata
        // text that is sent. With ctime 1000 and cdata {}, the string 1000{} is hashed first, and
        // then that hash followed by apikey is hashed again.
        String mdsdatas = StringUtils.MD5(ctime + cdata.toString());
        String apikey = "YOUR_API_KEY";
        String sign = StringUtils.MD5(mdsdatas + apikey);
        dataMap.put("csign",sign);


        // For own-account logins, userName, nickName and userInfo reach the callback as empty
        // strings.
        VolleyNetClient.getClient(this.context)
                .requestJsonData(url, dataMap,
                        new ThirdLoginCallback(this, userName, nickName, userInfo, params));
    }

    /**
     * 直接进行登陆<br>
     * 统一登陆方法，此方法可自动验证用户的合法性
     *
     * @param username 用户名
     * @param password 密码
     */
    public void login(LoginType loginType, String username, String password) {
        // Account login: params are {username, password}, and the password may carry the MD5:
        // prefix.
        this.loginType = loginType;
        this.loginParams = new String[]{username, password};
        this.sendLoginRequest(loginParams);
    }

    /**
     * 第三方登录请求
     *
     * @param loginType 登录类型
     * @param clz       第三方账号标识
     * @param uid       第三方昵称
     * @param info      用户信息
     */
    public void loginThird(LoginType loginType, String clz, String uid,
                           String info) {
        // Looks up the stored third-party record by clz before sending; if no database manager is
        // available, nothing is sent.
        if (UserDbManager.getInstance(context) != null) {
            this.thirdLoginInfo = UserDbManager.getInstance(context).queryThirdLoginInfo(clz);
            this.loginType = loginType;
            this.loginParams = new String[]{clz, uid, info};
            this.sendLoginRequest(loginParams);
        }
    }
    public void loginThird(LoginType loginType, String clz, String uid,
                           String info, ThirdLoginInfoBean login) {
        // Same as the lookup overload, but it uses the record supplied by the caller.
        this.thirdLoginInfo = login;
        this.loginType = loginType;
        this.loginParams = new String[]{clz, uid, info};
        this.sendLoginRequest(loginParams);
    }

    /**
     *  第三方登录请求v2
     * @param loginType 登录类型
     * @param platformId OpenId
     * @param nickName 第三方昵称
     * @param info 用户信息
     * @param mobile 手机号
     * @param code 验证码
     */
    public void loginThird(LoginType loginType, String platformId, String nickName,
                           String info, String mobile, String code) {
        // Five-entry form; thirdLoginInfo is not touched, so it keeps any value from an earlier
        // call.
        this.loginType = loginType;
        this.loginParams = new String[]{platformId, nickName, info, mobile, code};
        this.sendLoginRequest(loginParams);
    }

    /**
     * 设置登录通知对象
     */
    public void setLoginListener(LoginListener listener) {
        // Without a listener, the migration task still runs but posts neither its waiting runnable
        // nor its result runnable.
        this.listener = listener;
    }

    /**
     * 登录通知接口<br/>
     * 可通过对该接口的实现监听用户登录时实时状态
     */
    public interface LoginListener {

        /**
         * 成功回调
         */
        void onSuccess();

        /**
         * 错误信息回调
         *
         * @param exception 异常原因
         */
        void onError(String exception);

        /**
         * 错误信息回调
         */
        void onError();

        /**
         * 更新UI界面中正在等待框显示内容
         *
         * @param message 提示内容
         */
        void updateMessage(String message);
    }

    /**
     * 检查用户迁移状态
     */
    class MigrationStatusTask extends AsyncTask<User, Integer, Boolean> {
        final LoginHelper parent = LoginHelper.this;

        /**
         * Polls the migration status ten times and sleeps 6000 ms before each request, so the
         * check takes at least about 60 seconds. It returns null and reports only through the
         * posted runnables.
         */
        @Override
        protected Boolean doInBackground(User... users) {

            User user = users[0];
            RequestParams params;

            if (listener != null) {
                // Posting to the handler's thread lets the waiting UI update while this worker
                // thread sleeps.
                handler.post(new MigrateWaitingRunnable(this));
            }

            AppContext appContext = (AppContext) context.getApplicationContext();

            boolean success = false;

            //循环验证获取用户迁移状态
            params = new RequestParams();
            params.put("token", user.getAccessToken());
            // The loop always runs all ten rounds; once a round sees state 1 or 4, success stays
            // true even if later rounds do not.
            for (int i = 0; i < 10; i++) {
                try {
                    Thread.sleep(6000);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged, and that round's request still goes
                    // out.
                    Logger.printThrowable(e);
                }

                try {
                    params = new RequestParams();
                    // Each round rebuilds the form with a fresh ctime, because the signature
                    // MD5(MD5(ctime + token) + apikey) depends on it.
                    String ctime = String.valueOf(System.currentTimeMillis() / 1000);
                    params.put("ctime", ctime);
                    params.put("token", user.getAccessToken());
                    String mdsdatas = StringUtils.MD5(ctime + user.getAccessToken());
                    String apikey = "YOUR_API_KEY";
                    String sign = StringUtils.MD5(mdsdatas + apikey);
                    params.put("csign",sign);
                    JSONObject cdata = new JSONObject();
                    try {
                        cdata.put("sn", user.getSn());
                    } catch (JSONException e) {
                        Logger.printThrowable(e);
                    }
                    params.put("cdata", cdata.toString());

                    // This runs on the worker thread; a null reply or an AppException counts as an
                    // unsuccessful round.
                    JSONObject jsonObject = ApiClient.getInstance(appContext)
                            .postJSONObject(UserApiUrls.USER_MIGRATE_STATUS_URL, params);

                    if (jsonObject != null && jsonObject.optInt("s") == -200) {
                        String dataString = jsonObject.optString("d");

                        // If d does not parse as a JSON object, the state stays 0, which is not a
                        // success value.
                        int migrateState = 0;
                        try {
                            JSONObject dataJson = new JSONObject(dataString);
                            migrateState = dataJson.optInt("state");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (migrateState == 1 || migrateState == 4) {
                            success = true;
                        }
                    }
                } catch (AppException e) {
                    Logger.printThrowable(e);
                }
            }

            if (listener != null) {
                // The result runnable gets the final flag and the user, so the listener side can
                // act on the outcome.
                handler.post(new MigrateResultRunnable(this, success, user));
            }
            return null;
        }
    }
}
