/*
 * Builds and sends a signed request asking the server to deliver a verification code to a mobile
 * number by SMS or voice call. sendCode packs the type, number and purpose as JSON and adds a
 * seconds timestamp, plus the active user's access token when binding. It signs timestamp and
 * JSON, then hands the parameters and listener to VolleyNetClient; the two wrappers only fix the
 * type.
 */
package com.mirelor.common.utils;

import android.content.Context;

import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.user.main.UserApiUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此处进行发送短信验证码的请求
 *
 */
public class SmsCodeSender {

    public static final int SEND_SMS = 1;
    public static final int SEND_VOICE = 2;

    /**
     *
     * @param act 上下文
     * @param type 发送方式，SEND_SMS 短信；SEND_VOICE 语音
     * @param flag  验证码用途，bind 表示绑定手机号
     * @param mobile 手机号码
     */
    public static void sendCode(Context act,int type,String flag,String mobile,JsonResponseListener<JSONObject> listener){
        String api = UserApiUrls.sendMobileCodeV3;
        HashMap<String, String> params = new HashMap<>();
        AppContext application = (AppContext) act.getApplicationContext();
        //获取当前的时间戳
        String ctime = String.valueOf(System.currentTimeMillis()/1000);
        params.put("ctime", ctime);

        JSONObject data = new JSONObject();
        try {
            data.put("nt",type);
            data.put("mobile", mobile);
            data.put("flag",flag);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        //如果是绑定手机或者换绑手机号，需要将用户的token传递到服务器端
        if(flag.equals("bind")){
            params.put("token", application.getActiveUser().getAccessToken());
        }

        params.put("cdata", data.toString());
        //获取签名sign：sign= md5( md5( ctime+cdata+null )+key ) ,
        //ctime：为当前的时间戳
        //cdata:为上面的请求数据
        //key:固定的签名密钥
        String msg = ctime + data.toString()+"null";
        String md5Msg = StringUtils.MD5(msg);
        String sign = StringUtils.MD5(md5Msg+"YOUR_SIGN_KEY");
        params.put("csign", sign);
        VolleyNetClient.getClient(act).requestJsonData( api, params, listener);
    }

    public static void sendSMSCode(Context act,String flag,String mobile,JsonResponseListener<JSONObject> listener){
        sendCode(act,SEND_SMS,flag,mobile,listener);
    }

    public static void sendVoiceCode(Context act,String flag,String mobile,JsonResponseListener<JSONObject> listener){
        sendCode(act,SEND_VOICE,flag,mobile,listener);
    }
}
