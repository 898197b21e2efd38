/*
 * Turns deep-link strings that begin with the openwith prefix into an ActionRequest, then carries
 * that request out. getAction parses the link itself: some action names get their code and a
 * Bundle of extras built in place, and the rest are mapped to a numeric screen code by
 * getActionCode. dispatch checks login for a few codes, then opens a screen through
 * ActivityLauncher or ActivityRouter. For article links it only sends a network request, and
 * ArticleDetailCallback opens the screen when the response arrives. A code of 0 means there is
 * nothing to do.
 */
package com.mirelor.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.shop.net.ShopUrls;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class AppActionRouter {

    /**
     * A link must start with this exact text, and getAction also requires this text to be
     * everything before the single '?' (ignoring case).
     */
    private static final String DEFAULT_PREFIX = "dnurseapp://com.mirelor/openwith";


    /**
     * Bundle key for the numeric index; getAction writes the same literal "indext" for KLN links,
     * and dispatch reads it through this constant.
     */
    public static final String AD_INDEX = "indext";
    private static final String DATA_KEY = "DATA";
    private static final String ADD_DATA_KEY = "ADD_DATA";
    private static final String SCORE_KEY = "SCORE";
    private static final String ASKDOCTOR_KEY = "ASKDOCTOR";
    private static final String FREEPAPER_KEY = "FREEPAPER";
    private static final String KL_KEY = "KL";
    private static final String KLN_KEY = "KLN";
    private static final String SCAN_KEY = "SCAN";
    private static final String HOME_KEY = "HOME";
    private static final String MORE_KEY = "MORE";
    private static final String TEST_BLOOD_KEY = "TEST_BLOOD";
    private static final String GUESS_KEY = "GUESS";
    private static final String USER_INFO_KEY = "USER_INFO";
    public static final String AD_TITLE = "title";
    private static final String XING_KEY = "XING";
    private static final String APRICOT_KEY = "APRICOT";
    private static final String MASTER_KEY = "MASTER";
    private static final String COUPON_KEY = "COUPON";
    private static final String SHOP_KEY = "SHOP";
    private static final String USER_HEALTHG_INFO = "USER_HEALTHG_INFO";

    public static final String BANNERORBOARD = "bannerorboard";

    /**
     * Also the code getActionCode returns for APRICOT. For this code, dispatch checks login and
     * network, then opens code 12004 with the apricot URL rather than this code.
     */
    public static final int APRICOT_UNBINDING = 20005;


    /**
     * Maps a bare action name to a screen code. Unknown names, DATA and MORE give 0, which
     * dispatch ignores, and several names share 12004. Matching is exact and case-sensitive,
     * except for SCORE below.
     */
    private static int getActionCode(String action){

        if(action.equals("GUESS")){
            return 5005;
        }
        else if(action.equals("SHOP")){
            return 12004;
        }
        else if(action.equals("KL")){
            return 6000;
        }
        else if(action.equals(ASKDOCTOR_KEY)){
            return 10000;
        }
        else if(action.equals(KLN_KEY)){
            return 6004;
        }
        else if(action.equals(APRICOT_KEY)){
            return 20005;
        }
        else if(action.equals(MASTER_KEY)){
            return 9000;
        }
        else if(action.equals(FREEPAPER_KEY)){
            return 12004;
        }
        else if(action.equals(SCAN_KEY)){
            return 18221;
        }
        else if(action.contains(SCORE_KEY)){
            return 12004;
        }
        else if(action.equals(HOME_KEY)){
            return 12000;
        }
        else if(action.equals(ADD_DATA_KEY)){
            return 5001;
        }
        else if(action.equals(TEST_BLOOD_KEY)){
            return 5002;
        }
        else if(action.equals(DATA_KEY)){
            return 0;
        }
        else if(action.equals(USER_INFO_KEY)){
            return 2228;
        }
        else if(action.equals(MORE_KEY)){
            return 0;
        }
        else if(action.equals(XING_KEY)){
            return 12004;
        }
        else if(action.equals(USER_HEALTHG_INFO)){
            return 2206;
        }

        return 0;
    }
    
    /**
     * A null request or code 0 is a no-op. Branch order matters: the login gate comes first, each
     * special code then returns early, and only the remaining codes reach the generic launch at
     * the end.
     */
    public static void dispatch(ActionRequest request,Context context){
        
        if(request == null || request.actionCode == 0){
            return;
        }

        //跳转前，先判断是否登录
        if(request.actionCode == APRICOT_UNBINDING || request.actionCode==18221 || request.actionCode ==2206){
            // The application context must be an AppContext, and for the dialog the context must
            // be an Activity, since both are cast. A missing or temporary user stops the launch.
            User user = ((AppContext)context.getApplicationContext()).getActiveUser();
            if(user == null || user.isTemp()) {
                NetworkUtils.showLoginDialog((Activity) context, context.getResources().getString(R.string.user_no_login_tip));
                return;
            }
        }

        if(request.actionCode == APRICOT_UNBINDING){
            MobclickAgent.onEvent(context, EventIds.APRICOT);
            // The event is recorded before the network check, so it counts even when the device is
            // offline.
            if(!NetworkUtils.isNetworkConnected(context)){
                ToastUtils.showToast(context,R.string.network_not_connected_tips, ToastUtils.DNUSHORT);
                return;
            }
            Bundle b = new Bundle();
            b.putString("url", UserApiUrls.MIRELOR_APRICOT_URL);
            ActivityLauncher.getInstance(context).showActivity(12004,b);
            return;
        }
        if(request.actionCode ==18221){//扫描
            Bundle b=new Bundle();
            b.putString("from",BANNERORBOARD);
            ActivityRouter.getInstance(context).showActivity(18221,b);
            return;
        }
        // extras must be non-null and hold an articleid; getAction's KL branch sets both. No
        // screen opens here: the article is requested, and ArticleDetailCallback opens 23007 once
        // the response arrives.
        if(request.actionCode == 23007){//跳转到知识库内容页面
            Map<String,String> params = new HashMap<>();
            params.put("aid",request.extras.getString("articleid"));
            VolleyNetClient.getClient(context).requestJsonDataNew(UserApiUrls.ARTICLE_DETAILS, params, true, new ArticleDetailCallback(context));
            return;
        }

        if(request.actionCode == 12004){
            if(request.extras == null){
                ActivityLauncher.getInstance(context).showActivity(12004);
            }else{
                ActivityLauncher.getInstance(context).showActivity(12004,request.extras);
            }
            return;
        }

        // Codes from getAction that get this far never carry extras, so this path serves requests
        // built by other callers. The index becomes the bean id as text (3 becomes "3"), and
        // hide-treasure is switched on before launching.
        if(request.extras != null){

            TreasureBean bean = new TreasureBean();
            bean.setId(request.extras.getInt(AD_INDEX) + "");
            bean.setSubject(request.extras.getString(AD_TITLE));
            Bundle bundle = new Bundle();
            bundle.putParcelable("bean", bean);
            bundle.putString("from", "knowledge");
            AppSettings appSettings = AppSettings.getInstance(context);
            appSettings.setHideTreasure(true);
            ActivityLauncher.getInstance(context).showActivity(request.actionCode, bundle);

        }else{
            ActivityLauncher.getInstance(context).showActivity(request.actionCode);
        }
    }
    
    /**
     * Returns null for empty text, a wrong prefix, anything other than one '?', no "act=", or a
     * malformed KL/KLN payload. Example: "...openwith?act=KLN:12&title=Tea" gives action
     * "KLN:12&title=Tea". Splitting on ':' gives "12&title=Tea", and '&' gives "12" and
     * "title=Tea", so extras hold indext 12 and title Tea with code 12004.
     */
    public static ActionRequest getAction(String openCode){
        
        if(TextUtils.isEmpty(openCode))return null;
        if(!openCode.startsWith(DEFAULT_PREFIX))return null;

        ActionRequest request = new ActionRequest();
        
        // A link with two '?' characters splits into three parts and is rejected.
        String KLA_codes[] = openCode.split("\\?");
        
        if(KLA_codes.length != 2)return null;
        
        if( !KLA_codes[0].equalsIgnoreCase(DEFAULT_PREFIX)){
            return null;
        }
        
      
        // Text before "act=" is dropped, and params[1] runs only up to a second "act=", if there
        // is one.
        String params[] = KLA_codes[1].trim().split("act=");
        if(params.length < 2)return null;
        String action = params[1].trim();
        
        // KLN is tested before KL because every KLN name also starts with KL. A bare "KLN" or "KL"
        // falls through to getActionCode.
        if(action.trim().startsWith(KLN_KEY) && action.length()>KLN_KEY.length()){
            String kl[] = action.split(":");
           
            if(kl.length < 2 ){
                return null;
            }
            
            request.actionCode = 12004;
            
            String test[] = kl[1].trim().split("&");
            if(test.length < 2){
                return null;
            }
            Bundle bundle = new Bundle();
            try {
                // A non-numeric index rejects the whole link rather than falling back to a
                // default.
                bundle.putInt("indext", Integer.parseInt(test[0]));
            } catch (NumberFormatException e) {
                return null;
            }
            
            String subs[] = test[1].trim().split("=");
            if(subs.length < 2) {
                return null;
            }
            // Only the value after the first '=' is kept; the key name before it is not checked.
            bundle.putString("title", subs[1]);
            
            request.extras = bundle;
            
        }else if(action.trim().startsWith(KL_KEY) && action.length()>KL_KEY.length() && !action.equals(KLN_KEY)){

            String kl[] = action.split(":");
            if(kl.length < 2) {
                return null;
            }

            request.actionCode = 23007;
            String test[] = kl[1].trim().split("&");
            Bundle bundle = new Bundle();
            // Anything after the first '&' is ignored, and the id is kept as unparsed text.
            bundle.putString("articleid", test[0]);
            request.extras = bundle;


        }else if(action.trim().startsWith(SCORE_KEY)){
            //Shop Score
            request.actionCode = 12004;
            Bundle bundle = new Bundle();
            bundle.putString("url", ShopUrls.SCORE);
            request.extras = bundle;
        }else if(action.trim().startsWith(COUPON_KEY)){
            //Shop Coupon
            request.actionCode = 12004;
            Bundle bundle = new Bundle();
            bundle.putString("url", ShopUrls.COUPONS);
            request.extras = bundle;
        } else{
            request.actionCode = getActionCode(action);
        }

        return request;
    }
    
    /**
     * Output of getAction and input to dispatch: the screen code plus optional extras, which stay
     * null when a branch needs none.
     */
    public static class ActionRequest {
        public int actionCode;
        public Bundle extras;
    }


}
