/*
 * Static helpers for the registration and password flows: local checks of nickname and password,
 * and signed requests to the user API through VolleyNetClient. Each request builds a cdata JSON
 * string, a ctime in whole seconds and a csign double MD5 over them. checkName, checkPhoneCode and
 * checkRegisterBody attach callbacks from this package, which chain further requests or open
 * screens. uploadInfo, sendCode and findPass use the caller's listener instead. Through
 * CheckNameCallback, checkName can lead to checkPhoneCode with the same bundle and handler.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.DnuToast;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterHelper {

	/**
     * 检查提交的数据
     * <li>昵称是否为空</li>
     * <li>昵称是否不含@</li>
     * <li>密码是否合法</li>
     * @param nameEt 昵称输入对象
     * @param passwordEt 密码输入对象
     */
    public static boolean checkInput(Context mContext, EditText nameEt, EditText passwordEt) {
    	// Checks run in the order password, then nickname, and stop at the first failure, which
    	// focuses the field and shows a dialog. A short password is therefore reported even when
    	// the name is also bad.
    	String pass = passwordEt.getText().toString();

        // Any password of six or more characters passes: "abc12" fails and "abc123" passes.
        if (StringUtils.isEmpty(pass)
                || !(pass.length() >= 6)) {
        	passwordEt.requestFocus();
            TipsDialog.showDialogTips(mContext, mContext.getResources().getString(R.string.psw_is_inValid));
            return false;
        }

        String name = nameEt.getText().toString();

        try {
	        if (StringUtils.isEmpty(name)) {
	        	nameEt.requestFocus();
                TipsDialog.showDialogTips(mContext, mContext.getResources().getString(R.string.user_cannt_be_null));
                return false;
	        }

	        if (name.contains("@")) {
	        	nameEt.requestFocus();
                TipsDialog.showDialogTips(mContext, mContext.getResources().getString(R.string.user_cannt_contain_spicial_char));
                return false;
	        }
	        
	        // matches needs the whole string to be digits, so "12345" is rejected while "abc1"
	        // goes on; the empty case was stopped above.
	        if (name.matches("\\d*$")) {
	        	nameEt.requestFocus();
                TipsDialog.showDialogTips(mContext, mContext.getResources().getString(R.string.user_cannt_be_all_num));
                return false;
	        }
        
	        
	        
	        // GBK encodes ASCII in one byte and common Chinese characters in two. So "abc" (3
	        // bytes) fails, while "abcd" or two Chinese characters (4 bytes) pass.
	        if (!(name.getBytes( "gbk" ).length >= 4)) {
	            // 名字不能为4个以下名字
	        	nameEt.requestFocus();
                TipsDialog.showDialogTips(mContext, mContext.getResources().getString(R.string.user_is_short));
                return false;
	        }
        } catch (UnsupportedEncodingException e) {
			// If the gbk charset is unavailable, the length check is skipped after logging and the
			// method returns true.
			Logger.printThrowable( e );
		}
        return true;
    }
    
   /**
    * 检测昵称是否已经注册
    */
    public static void checkName(final Activity mContext, final Bundle bundle,final Handler handler)
    {
        // The nickname comes from the bundle's registerName key; CheckNameCallback handles the
        // reply with the same activity, bundle and handler.
        Map<String,String> params = new HashMap<String,String>();
        // ctime is in whole seconds, e.g. 1234567 ms gives "1234". The same string feeds the
        // signature, so both must come from this one value.
        String unixTime = String.valueOf((System.currentTimeMillis()/1000));
        params.put("ctime", unixTime);
        // token is the literal text "null", and that same text is appended inside the signature
        // below.
        params.put("token", "null");
        JSONObject postDataJson = new JSONObject();
        try {
            postDataJson.put("class","User_Name");
            postDataJson.put("value", bundle.getString("registerName"));
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        params.put("cdata", postDataJson.toString());
        // csign is the MD5 of (MD5 of ctime + cdata JSON + "null") followed by the fixed suffix,
        // so changing cdata, ctime or their order changes it.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(unixTime+postDataJson.toString()+"null")+"YOUR_CSIGN_KEY"));


        VolleyNetClient client = VolleyNetClient.getClient( mContext );
        client.requestJsonData( UserApiUrls.checkRegisterBody, params, new CheckNameCallback(mContext, bundle, handler));
    }
    
    
    /**
     * 验证手机验证码
     */
     public static void checkPhoneCode(final Context mContext, final Handler handler, final Bundle bundle)
     {

         // Reads phoneNumber and phoneCode from the bundle and sends no token.
         Map<String,String> params = new HashMap<String,String>();
         String unixTime = String.valueOf((System.currentTimeMillis()/1000));
         params.put("ctime", unixTime);
         JSONObject postDataJson = new JSONObject();
         try {
             postDataJson.put("mobile",bundle.getString("phoneNumber"));
             postDataJson.put("code", bundle.getString("phoneCode"));
         } catch (JSONException e) {
             Logger.printThrowable(e);
         }
         params.put("cdata", postDataJson.toString());
         // Unlike checkName, the inner hash covers only ctime and cdata, with no "null" text.
         params.put("csign", StringUtils.MD5(StringUtils.MD5(unixTime+postDataJson.toString())+"YOUR_CSIGN_KEY"));


         VolleyNetClient client = VolleyNetClient.getClient( mContext );
         // PhoneCodeCallback sends handler message 1 when this request ends and then routes on
         // success.
         client.requestJsonData( UserApiUrls.checkPhoneCode, params, new PhoneCodeCallback(handler, mContext, bundle));
     } 
     
     
    /**
     * 检测手机号或邮箱是否已经注册
     */
    public static void checkRegisterBody(final Context mContext, final String phoneNumber, final String value, final Handler handler)
    {

        Map<String,String> params = new HashMap<String,String>();
        String unixTime = String.valueOf((System.currentTimeMillis()/1000));
        params.put("ctime", unixTime);
        params.put("token", "null");
        JSONObject postDataJson = new JSONObject();
        try {
            // The locale picks what is checked: User_Email for non-Chinese locales, User_Mobile
            // otherwise. phoneNumber carries the email or the number to match.
            postDataJson.put("class",NetworkUtils.isNotChinese( mContext ) ? "User_Email" : "User_Mobile" );
            postDataJson.put("value", phoneNumber);
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", postDataJson.toString());
        params.put("csign", StringUtils.MD5(StringUtils.MD5(unixTime+postDataJson.toString()+"null")+"YOUR_CSIGN_KEY"));


        VolleyNetClient client = VolleyNetClient.getClient( mContext );
        // value is the page type, which RegisterCheckResultCallback reads later together with
        // phoneNumber.
        client.requestJsonData( UserApiUrls.checkRegisterBody, params, new RegisterCheckCallback(handler, value, phoneNumber, mContext));
    }
    
    
    /**
     * 提交个人信息
     */
    public static void uploadInfo(Activity context, Bundle bundle, JsonResponseListener<JSONObject> listener){
        // Missing bundle keys are sent as "0", since Bundle.getInt and getLong return 0 for an
        // absent key; name is always sent empty.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", "");
        params.put("gender", String.valueOf(bundle.getInt("gender")));
        params.put("birth", String.valueOf(bundle.getLong("birth")));
        params.put("height", String.valueOf(bundle.getInt("height")));
        params.put("weight", String.valueOf(bundle.getInt("weight")));
        // The bundle keys dmtype and treat map to the request names diabetes and method.
        params.put("diabetes", String.valueOf(bundle.getInt("dmtype")));
        params.put("diagnosis", String.valueOf(bundle.getLong("diagnosis")));
        params.put("method", String.valueOf(bundle.getInt("treat")));
        VolleyNetClient client = VolleyNetClient.getClient(context);
        client.requestJsonDataNew(UserApiUrls.updataUserInfo, params, true, listener);

    }
    
    /**
     * 验证密码是否合法
     */
    public static boolean isPassOK(Context context,String password) {
        // Applies the same six-character rule as checkInput, but failures show a short toast
        // instead of a dialog, and an empty password gets its own message.
        if (TextUtils.isEmpty(password)) {
            DnuToast.showToast(context, R.string.user_pasd_isEmpty, DnuToast.DNUSHORT);
            return false;
        }
        if (!(password.length() >= 6)) {
            DnuToast.showToast(context, R.string.psw_is_inValid, DnuToast.DNUSHORT);
            return false;
        }
        return true;
    }
    
    

    /**
     * 发送验证码
     * @param context 上下文对象
     * @param network nt 参数
     * @param type 页面类型, 决定 flag 的取值
     * @param phone 手机号码
     */
    public static void sendCode(Context context, int network ,String type, String phone, JsonResponseListener<JSONObject> listener) {
        // type must not be null, because type.equals would throw outside the JSON catch.
        Map<String, String> params = new HashMap<String, String>();
        AppContext appContext = (AppContext)context.getApplicationContext();

        String unixTime = String.valueOf((System.currentTimeMillis()/1000));
        params.put("ctime", unixTime);

        // flag defaults to bind; typeFindpass gives find and typeRegister gives reg, so any other
        // page type keeps bind.
        String flag = "bind";
        JSONObject postDataJson = new JSONObject();
        try {
            postDataJson.put("nt", network);
            postDataJson.put("mobile", phone);
            if(type.equals( "typeFindpass" ))
            {//找回密码
                
                flag = "find";
            }else if(type.equals( "typeRegister" ))
            {
                flag = "reg";
            }
            postDataJson.put("flag", flag);

        }catch (JSONException e){
            Logger.printThrowable(e);
        }
        // Only the bind flag adds a token, taken from AppContext's active user, so binding needs a
        // logged-in user.
        if(flag.equals( "bind" ))
        {//绑定手机号码 必须要有token
            params.put("token", appContext.getActiveUser().getAccessToken());
        }

        params.put("cdata", postDataJson.toString());
        // The signature text uses the literal "null" whether or not a token is sent.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(unixTime+postDataJson.toString()+"null")+"YOUR_CSIGN_KEY"));


        VolleyNetClient client = VolleyNetClient.getClient(context);
        client.requestJsonData(UserApiUrls.sendMobileCodeV3, params, listener);
    }

    /**
     * 找回密码
     * @param bundle 含 phoneNumber、registerPass、phoneCode
     */
    public static void findPass(Context context,Bundle bundle,JsonResponseListener<JSONObject> listener)
    {

        Map<String,String> params = new HashMap<String,String>();
        String unixTime = String.valueOf((System.currentTimeMillis()/1000));
        params.put("ctime", unixTime);
        JSONObject postDataJson = new JSONObject();
        try {
            // The phone number goes under the key mobil, and the password from registerPass is
            // MD5-hashed once before it goes into cdata.
            postDataJson.put("mobil",bundle.getString("phoneNumber"));
            postDataJson.put("pass",StringUtils.MD5(bundle.getString("registerPass")));
            postDataJson.put("code", bundle.getString("phoneCode"));
            Logger.e("ghc", bundle.getString("phoneNumber") + "----" + "******" + "------" + bundle.getString("phoneCode"));
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        params.put("cdata", postDataJson.toString());
        // As in checkPhoneCode, the inner hash has no "null" text.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(unixTime + postDataJson.toString()) + "YOUR_CSIGN_KEY"));
        Log.i("ghc",params.keySet().toString());
        VolleyNetClient client = VolleyNetClient.getClient(context);
        client.requestJsonData(UserApiUrls.forgetPassword, params, listener);

    }

}
