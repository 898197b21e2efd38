/*
 * Edits the active user's personal signature. The field starts with the stored signature trimmed
 * and a limit of 30, and the right title icon hands control to SignatureClickListener.
 * submitSignature posts the text to the user-info update URL, with replies going to
 * SignatureUpdateCallback. Stopping the screen cancels requests for that same URL.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CountEdit;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;

import java.util.HashMap;

/**
 * 签名修改Activity
 */

public class UserSignature extends BaseActivity {

    
    CountEdit signatureInput;
    AppContext appContext;
    Context context;
    LoadingDialog progressDialog;
    
    /** 发送消息给Handler **/
    final void sendDismissMessage() {
        /**  将消息发给Handler  **/
        Message msg = new Message();
        // A fresh what 1 message goes to SignatureDismissHandler, which decides what it does.
        msg.what = 1;
        handler.sendMessage(msg);
    }
    //签名提交
    final void submitSignature() {
        /** 存入请求参数 **/
        HashMap<String, String> params = new HashMap<String, String>();                  
        // token is added only when an active user exists; signature is the field's text as typed.
        if (appContext.getActiveUser() != null) {
            params.put("token", appContext.getActiveUser().getAccessToken());
        }
        params.put("signature", signatureInput.getEditText());
        VolleyNetClient.getClient(appContext).requestJsonDataNew(UserApiUrls.updataUserInfo, params, true, new SignatureUpdateCallback(this));
    }
    
    /**
     * Declared after the methods that use it, but field initializers run at construction, so it is
     * set before any call.
     */
    private Handler handler = new SignatureDismissHandler(this);
    
    /**
     * 进入界面，调用Oncreate方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //设置布局
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.user_activity_user_signature_layout, null);
        setContentView(mView);
        NetworkUtils.setViewMargin(this,mView);
        
        
        setTitle(getResources().getString(R.string.user_my_signature));
        
        setRightIcon(R.string.icon_string_wancheng, new SignatureClickListener(this), false);
        
        context = this;
        appContext = (AppContext)context.getApplicationContext();
        signatureInput = (CountEdit) findViewById(R.id.user_signature_input_edit);
        signatureInput.setEditHint(R.string.user_individual_signature);
        signatureInput.setCount(0);
        signatureInput.setMaxcount(30);
        signatureInput.setEditText(appContext.getActiveUser().getSignature().trim());
    }
    
    @Override
    protected void onStop() {
        // The cancel is keyed on updataUserInfo, so a pending signature update is dropped once the
        // screen stops.
        super.onStop();
        /** 取消提交信息 **/
        VolleyNetClient.getClient(context).cancelRequest(UserApiUrls.updataUserInfo);
    }
}
