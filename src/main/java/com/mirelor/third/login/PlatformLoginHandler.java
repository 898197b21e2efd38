/*
 * Runs a third-party login through ShareSDK for QQ or Sina Weibo and reports the outcome to a
 * LoginCallback. dologin stores the callback and looks up the platform, and authorize starts a
 * non-SSO authorization with this object as the listener. Complete and cancel events are packed
 * into maps and posted to a LoginHandler, which calls the callback. Errors call the callback
 * directly and remove the stored account.
 */
package com.mirelor.third.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.mirelor.common.login.LoginService;
import com.mirelor.common.login.db.LoginEnum;
import com.mirelor.third.login.platform.callback.LoginCallback;

import java.util.HashMap;

public class PlatformLoginHandler implements PlatformActionListener, LoginService {
    private static final int OK = 0;
    private static final int ERROR = 1;
    /**
     * Package-private so that LoginHandler can read it when a message is handled; each dologin
     * call replaces it.
     */
    LoginCallback callback;
    private static final int CANCEL = 2;
    private static final String ACTION = "action";
    private static final String THROW_EXCEPTION = "action";
    private Context context;
    /**
     * Built as a field, so it binds to the looper of the thread that constructs this object.
     */
    private Handler handler = new LoginHandler(this);


    public PlatformLoginHandler(Context context) {
        this.context = context;
        ShareSDK.initSDK(context);
    }

    public PlatformLoginHandler() {
    }

    /**
     * 授权
     */
    private void authorize(Platform plat) {
        //判断指定平台是否已经完成授权
        if (plat.isValid()) {
            String userId = plat.getDb().getUserId();
            // If the platform is valid and holds a user id, that account is removed first, so the
            // login always goes through a fresh authorization instead of reusing the cached one.
            if (userId != null) {
                plat.removeAccount();
            }
        }
        plat.setPlatformActionListener(this);
        // 关闭SSO授权
        plat.SSOSetting(false);
        plat.authorize();
    }


    @Override
    public void dologin(LoginEnum type, LoginCallback callback) {
        this.callback = callback;
        Context context = null;
        Platform platform;
        String plantype = "";
        switch (type) {
            case QQ: {
                plantype = QQ.NAME;
                context = this.context;
                break;
            }
            case SinaWeibo: {
                plantype = SinaWeibo.NAME;
                context = this.context;
                break;
            }
            // Any other LoginEnum value returns without authorizing, but the callback has already
            // been stored.
            default:
                return;
        }
        platform = ShareSDK.getPlatform(context, plantype);
        authorize(platform);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(ACTION, action);
        msg.what = CANCEL;
        msg.obj = data;
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        String uid = platform.getDb().getUserId();
        String name = platform.getDb().getUserName();
        HashMap<String, Object> data = new HashMap<String, Object>();
        // The uid and name from the platform's db go into the SDK's result map when there is one,
        // and into a new map otherwise.
        if (result != null) {
            result.put("uid", uid);
            result.put("name", name);
        } else {
            data.put("uid", uid);
            data.put("name", name);
        }
        Message msg = new Message();
        msg.what = OK;
        // With no callback or no user id the message is still sent, but with a null obj, so
        // LoginHandler would pass null to onComplete.
        if (callback != null && uid != null) {
            if (result != null) {
                msg.obj = result;
            } else {
                msg.obj = data;
            }
        }
        handler.sendMessage(msg);
    }

    @Override
    public void onError(Platform platform, int what, Throwable e) {
        if (callback != null) {
            callback.onError(what, e);
            platform.removeAccount();
        }
    }

    @Override
    public void stop() {
        ShareSDK.stopSDK();
    }

}
