/*
 * Handles the reply to the details submitted on the register-over screen. Both outcomes first post
 * message 1 to the screen's handler. On success, a state "s" of -200 adds the entered name and
 * password to the intent extras and forwards them to route 2206. Any other state toasts the server
 * text from "m".
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.os.Bundle;

import com.mirelor.common.utils.ToastUtils;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.user.navigation.ActivityRouter;

import org.json.JSONObject;

/**
 * 完成信息后上传结果回调
 *
 */
class RegisterOverCallback  implements JsonResponseListener<JSONObject> {
    final UserRegisterOverActivity activity;

    RegisterOverCallback(UserRegisterOverActivity activity){
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        activity.handler.sendEmptyMessage(1);
        ToastUtils.ToastMessage(activity.context,msg);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        activity.handler.sendEmptyMessage(1);
        if(jsonObject!=null){
            // optInt returns 0 when "s" is missing, which falls into the message branch.
            int state = jsonObject.optInt("s");//状态值
            if(state==-200){
                Intent intent = activity.getIntent();
                if(intent!=null){
                    Bundle extras = intent.getExtras();
                    if(extras!=null) {
                        extras.putString("registerName", activity.nameEdit.getText());
                        extras.putString("registerPass", activity.passwordEdit.getText());
                    }else{
                        // Without extras there is nothing to forward, so no screen opens.
                        return;
                    }
                    ActivityRouter.getInstance(activity.context).showActivity(2206,extras);

                }
            }else{//提示服务器返回信息
                String mess = jsonObject.optString("m");//提示语
                ToastUtils.ToastMessage(activity.context,mess);
            }
        }
    }
}
