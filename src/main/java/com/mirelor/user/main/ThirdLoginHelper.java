/*
 * Runs a third-party login for an activity. startThirdLogin posts a show message to
 * ThirdLoginProgressHandler, which opens the shared LoadingDialog. It then hands the openid and
 * access token to LoginHelper with ThirdLoginCallbackAdapter, which closes that dialog when login
 * ends. Those two classes read activity and progressDialog directly.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.ThirdLoginInfoBean;

/**
 * 封装第三方登录功能
 */
public class ThirdLoginHelper{
    /**
     * Fixed platform name, turned into a LoginType on every login.
     */
    private static final String PLATFORM="QQ";
    /**
     * Matches case 1 in ThirdLoginProgressHandler, which shows the dialog.
     */
    private final int showMessageWhat = 1;
    private final int dismissMessageWhat = 2;

    Activity activity;
    private ThirdLoginInfoBean thirdLoginInfo;

    LoadingDialog progressDialog;

    private LoginHelper.LoginListener loginListener = new ThirdLoginCallbackAdapter(this);
    private Handler handler = new ThirdLoginProgressHandler(this);

    public ThirdLoginHelper(Activity activity){
        this.activity = activity;
        this.thirdLoginInfo = new ThirdLoginInfoBean();
        progressDialog = LoadingDialog.getInstance();
    }

    /**
     * 开始第三方登录
     * @param thirdLoginInfoBean 第三方登录的信息
     */
    public void startThirdLogin(final ThirdLoginInfoBean thirdLoginInfoBean) {
        Message message = handler.obtainMessage(showMessageWhat);
        handler.sendMessage(message);
        LoginHelper loginHelper = new LoginHelper(activity);
        loginHelper.setLoginListener(loginListener);
        loginHelper.loginThird(LoginType.getLoginTypeByName(PLATFORM), thirdLoginInfoBean.getOpenid(), null, thirdLoginInfoBean.getAccess_token());

    }



}
