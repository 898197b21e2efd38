/*
 * Runs the launch splash screen. It waits for the phone-state permission, fades in its layout,
 * then decides which screen to open and whether privacy consent must be asked first.
 * Startup-picture data lives in two AppSettings slots, START_UP0 and START_UP1, each holding a
 * record "id,count,start,end,picUrl,title,action". selectStartupPic reads and prunes these slots,
 * while handleStartupData fills them from the server list and queues PicDownloadTask downloads
 * into IMG_DATA_PATH on the SD card. jumpToNext picks a route code and starts user-data sync for
 * old versions; navigateTo then either shows the privacy dialog or routes and finishes.
 */
package com.mirelor.main.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.insulink.DataService;
import com.mirelor.data.main.DataUrls;
import com.mirelor.main.route.ActivityRouter;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页闪屏Activity
 */
public class FlashActivity extends Activity  {

    // 启动页缓存文件夹
    public static final String IMG_DATA_PATH = "/dnures/splash/";
    private static final String TAG = "FoodSportMod";

    /**
     * Holds "localPath,,id,,targetUrl", the format DynamicDisplayActivity splits from its
     * "path_id" extra; null when no slot can be shown now.
     */
    private String splashPicPath;       // 展示的第一张启动图路径（有效的第一张）

    // 应用启动Activity
    private Intent launchIntent;

    // 标识当前Activity是否为最外部的Activity
    private boolean notTaskRoot;

    /**
     * Assigned in initViews, so it stays null when onCreate finishes early; onDestroy checks
     * notTaskRoot before touching it.
     */
    private RelativeLayout rootLayout; //启动页父布局

    /**
     * Created in initHandler before the permission check, because onRequestPermissionsResult posts
     * to it.
     */
    Handler delayHandler;
    View splashView;
    LoadingDialog loadingDialog = LoadingDialog.getInstance();

    /**
     * 获取模板数据
     */
    ModelDataSettings settings;
    private final String appKey = "YOUR_APP_KEY";
    /**
     * Returns the new ModelDataSettings at once, before any reply; ModelSettingsCallback handles
     * the response. With a null context or token nothing is sent and null is returned. The
     * signature is MD5(MD5(ctime + token) + salt), where ctime is in whole seconds.
     */
    private ModelDataSettings requestTargetData(Context context, String token,final String sn){
        if(context == null || token == null){
            return null;
        }
        settings = new ModelDataSettings(context);
        Map<String, String> params = new HashMap<>();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        params.put("token", token);
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + token) + "YOUR_SIGN_SALT"));

        VolleyNetClient.getClient(this).requestJsonData(DataUrls.GET_TARGET, params, new ModelSettingsCallback(FlashActivity.this,context,sn));
        return settings;
    }


    /**
     * Starts at 2. selectStartupPic lowers it for each slot that is showable now, or that waits
     * for its start time with its file present. The server is asked for pictures only while the
     * value stays above 0, so two such slots skip the request.
     */
    private int permissionRetries = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launched into an existing task, for example from the launcher while the app already
        // runs, the splash finishes so that task's current screen is shown instead.
        if (!isTaskRoot()) {
            notTaskRoot = true;
            finish();
            return;
        }
        splashView = View.inflate(FlashActivity.this,R.layout.main_flash_activity,null);
        setContentView(splashView);

        // Old installs start with both picture slots emptied.
        if (isOldVersion()){
            AppSettings.getInstance(this).setGuardShowTypeData(START_UP+0,"");
            AppSettings.getInstance(this).setGuardShowTypeData(START_UP+1,"");
        }
        // 创建异步Handler
        initHandler();

        // 初始化控件
        initViews();

        // 检查手机IMEI权限
        checkPhonePermission();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the background drawable releases the splash image together with the activity.
        if(!notTaskRoot) {
            rootLayout.setBackgroundResource(0);
        }

        System.gc();
    }

    /**
     * 检查手机IMEI权限
     */
    private final String phonePermission  = "android.permission.READ_PHONE_STATE";

    private void checkPhonePermission() {
        // With the permission granted, the fade starts at once. Otherwise request code 766 sends
        // the answer to onRequestPermissionsResult, and nothing moves on until then.
        if (NetworkUtils.isIMEIPermissionsGranted(this,phonePermission)) {
            // 若有权限，动画，跳转
            startSplashAnimation(this.splashView);
        } else {
            // 若没有权限，动态取得权限(实现授权结果的回调方法onRequestPermissionsResult)
            ActivityCompat.requestPermissions(this, new String[]{phonePermission},
                    766);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 766) {
            // PackageManager.PERMISSION_GRANTED is 0, so this reads the first and only result of
            // the single-permission request.
            if (grantResults[PackageManager.PERMISSION_GRANTED] == PackageManager.PERMISSION_GRANTED) {
                sendPermissionGrantedBroadcast();
                // After the broadcast, FlashDelayRunnable runs on delayHandler 600 ms later;
                // startSplashAnimation is not called directly on this path.
                delayHandler.postDelayed(new FlashDelayRunnable(this),600);
            } else {
                // 用户拒绝时再次请求授权
                Log.e(TAG, "IMEI权限拒绝");
                // The splash waits until the permission is granted, since AppContext initialises
                // only then. The request is repeated only while the system still shows it, not
                // after "don't ask again".
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, phonePermission)) {
                    ToastUtils.ToastMessage(this,R.string.need_access_instructions);
                    ActivityCompat.requestPermissions(this, new String[]{phonePermission},
                            766);
                }
            }
        } else {
            // Other request codes get the default handling.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 发送获取权限成功广播
     */
    private void sendPermissionGrantedBroadcast() {

        // Only the action is set, with no extras and no target package.
        Intent intent = new Intent();
        intent.setAction("READ_PHONE_STATE_PERMISSION_SUCCESS");
        sendBroadcast(intent);
    }

    void startSplashAnimation(View mainView){
        // 取得缓存的启动页图片路径(未失效)
        splashPicPath = selectStartupPic();
        // This check relies on selectStartupPic having just run, since that call lowers
        // permissionRetries.
        if(permissionRetries >0) {
            // 加载启动页图片（服务端请求）
            requestStartupPic();
        }

        // 取得启动Intent
        launchIntent = getIntent();

        // 为Splash Activity 界面设置渐显动画
        AlphaAnimation appear = new AlphaAnimation(0.3F, 1.0F);
        // Fades from 30% to full opacity over 500 ms, and FlashAnimationListener is handed this
        // activity. launchIntent, captured just above, supplies the extras that jumpToNext
        // forwards.
        appear.setDuration(500);
        appear.setAnimationListener(new FlashAnimationListener(this));

        // 动画开始
        mainView.startAnimation(appear);
    }

    /**
     * 创建异步Handler
     */
    private void initHandler() {
        delayHandler = new FlashHandler(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_flash);
    }

    /**
     * Splash界面跳转
     */
    final void jumpToNext() {

        // The default route 12000 is MainActivity.
        int type = 12000;
        Bundle bundle = null;
        if (launchIntent != null) {
            bundle = launchIntent.getExtras();
        }
        if ("mirelor".equals("doctor")) {
            type = 15000;
        }else{
            // A showable cached picture takes priority: route 12003 opens DynamicDisplayActivity
            // with the picture string as "path_id". A Bundle is created when the launch had no
            // extras, since that activity reads its extras without a null check. Otherwise an old
            // version goes to 12001, GuardActivity.
            if (splashPicPath != null) {
                type = 12003;
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("path_id", splashPicPath);
            } else if (isOldVersion()) {
                // The guide has not been shown for this version yet (GuardFragment stores 7).
                type = 12001;
            }
        }

        // Runs on every jump but does anything only for old versions.
        syncUserData();

        navigateTo(type,bundle);

    }

    /**
     * 旧版本启动时同步用户数据
     */
    private void syncUserData(){
        //开机数据更新
        if(isOldVersion()){
            AppContext ac = (AppContext) this.getApplicationContext();
            // The setup time is stored in milliseconds, unlike the seconds used in request
            // timestamps.
            AppSettings.getInstance(getApplication()).setSetupTime(System.currentTimeMillis());
            User activeUser = ac.getActiveUser();
            // Only a signed-in, non-temporary user triggers the minimum-time, target, bound-device
            // and update requests, all keyed by that user's sn or token.
            if (activeUser != null && !activeUser.isTemp()) {
                requestMinTimeData();
                //请求模板数据
                requestTargetData(FlashActivity.this, activeUser.getAccessToken(), activeUser.getSn());
                //获取用户绑定的设备
                DataService.getUserBindInsulink(FlashActivity.this, activeUser.getSn());
                DataService.requestUpdateInfo(FlashActivity.this,activeUser.getSn());

            }
        }
    }

    /**
     * 同步最小时间数据
     */
    private void requestMinTimeData(){
        AppContext ac = (AppContext) this.getApplicationContext();
        // Relies on a non-null active user, which syncUserData checks before calling.
        User user = ac.getActiveUser();

        //临时用户不进行同步
        if(user.isTemp()){
            return;
        }
        ModelDataDao modelDataDao = ModelDataDao.getInstance(FlashActivity.this);
        Map<String, String> params = new HashMap<>();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        params.put("token", user.getAccessToken());
        // Same signature scheme as requestTargetData: MD5(MD5(ctime + token) + salt).
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + user.getAccessToken()) + "YOUR_SIGN_SALT"));

        VolleyNetClient.getClient(FlashActivity.this).requestJsonData(DataUrls.GET_USER_DATA_INFO_MINTIME, params, new ModelDataInfoCallback(this,modelDataDao,user));
    }

    // 版本号小于7视为旧版本
    private boolean isOldVersion(){
        // Stays true until a version code of 7 or more is stored. Until then, each launch clears
        // the picture slots in onCreate and chooses the guide in jumpToNext.
        return 7 > AppSettings.getInstance(getBaseContext()).getVersionCode();
    }

    /**
     * 从本地配置中取得 启动图片配置，若有，获取所有启动图。
     */
    public static final String START_UP = "START_UP";
    private String selectStartupPic() {
        // Each slot record must split into exactly seven fields. NetworkUtils.string2Seconds turns
        // start and end into seconds, which are compared with the current time in seconds.
        int size=START_UP_PICS;
        String bitmapPath=null;


        for(int i=0; i<size; i++){
            String propName = START_UP+i;
            String data=  getShowTypeData(propName);
            if(!TextUtils.isEmpty(data) && data.split(",").length==7) {
                String[] strs = data.split(",");
                long startTime= NetworkUtils.string2Seconds(strs[2]);
                long endTime= NetworkUtils.string2Seconds(strs[3]);
                // The local copy is named by the picture URL's last path segment, so a URL ending
                // in /a.jpg maps to the SD card path plus /dnures/splash/a.jpg, the same path
                // downloadImage writes.
                String local= NetworkUtils.getSDCardPath()+ IMG_DATA_PATH+strs[4].substring(strs[4].lastIndexOf("/")+1);

                int num=Integer.parseInt(strs[1]);
                String  mid=strs[0];
                String targetUrl=strs[6];
                // A slot is shown only inside its time window, with its file on disk and a count
                // above 0. The loop has no break, so when both slots qualify, slot 1's picture is
                // returned.
                if((System.currentTimeMillis() / 1000) > startTime && (System.currentTimeMillis() / 1000)<endTime && new File(local).exists()){//正常显示
                    if(num<=0){ //显示次数已用完
                        continue;

                    }
                    bitmapPath=local+",,"+mid+",,"+targetUrl;
                    permissionRetries --;
                }else if((System.currentTimeMillis() / 1000)>endTime){ // 文件已经过期,删除文件 同时将shareP数据设置空
                    saveShowTypeData(START_UP+i, "");
                    File file=new File(NetworkUtils.getSDCardPath() + IMG_DATA_PATH+local.substring(local.lastIndexOf("/")+1));
                    file.delete();
                    continue; //看另一张
                }else if((System.currentTimeMillis() / 1000)<startTime  && new File(local).exists()){
                    permissionRetries --;  //换一张
                    continue;
                }
            }
        }
        return bitmapPath;
    }
    /**
     * 从服务器获取是否有启动页信息
     */
    private void requestStartupPic() {
        // Sends device type, screen height in pixels and the stored display version as a JSON
        // cdata string. Unlike the user requests it carries no token and is signed as MD5(ctime +
        // cdata).
        Map<String, String> params = new HashMap<String, String>();
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("dev_type", "android");
            int height = this.getResources().getDisplayMetrics().heightPixels;
            cdata.put("height", String.valueOf(height));
            cdata.put("version",AppSettings.getInstance(FlashActivity.this).getDynamicDisplayVersion());

        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", cdata.toString());
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        params.put("csign", StringUtils.MD5(ctime + cdata.toString()));

        // The reply goes to FlashArrayCallback; this method returns without waiting for it.
        VolleyNetClient.getClient(FlashActivity.this).requestJsonData(UserApiUrls.GET_STARTUP_PIC, params, new FlashArrayCallback(FlashActivity.this));
    }


    /**
     * 下载网络图片到缓存目录中
     * <br>
     * 设置5000ms超时.
     *
     * @param urlString  请求连接
     */
    private void downloadImage(String urlString) {

        try {
            // As in selectStartupPic, the file is named by the URL's last path segment, and the
            // cache folder is created on first use.
            String saveFile=NetworkUtils.getSDCardPath() + IMG_DATA_PATH+urlString.substring(urlString.lastIndexOf("/")+1);
            // 创建缓存文件夹
            File filePath = new File(NetworkUtils.getSDCardPath() + IMG_DATA_PATH);
            if (!filePath.exists()){
                filePath.mkdirs();
            }

            URL url = new URL(urlString);
            HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
            // The connect timeout is 5 s. Only an HTTP 200 response body is written to disk.
            httpConnection.setConnectTimeout(5000);
            httpConnection.setRequestMethod("GET");
            httpConnection.setDoInput(true);

            int code = 0;
            code = httpConnection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                // 下载图片到缓存目录中
                InputStream is = httpConnection.getInputStream();
                FileOutputStream fos = new FileOutputStream(saveFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                is.close();
                fos.close();
            }
        } catch (Exception e) {
            // Errors are logged and not rethrown, so the calling task sees no failure.
            Logger.printThrowable(e);
        }
    }

    /**
     * 保存当前开机页下载的数据
     */
    private void saveShowTypeData(String pro,String value){
        AppSettings.getInstance(this).setGuardShowTypeData(pro, value);
    }

    /**
     * 解析并保存服务端返回的开机页数据
     */
    void handleStartupData(JSONArray values) throws JSONException {

        // Returns on an empty reply, or on a list whose first element is null or the string
        // "null", or whose text is [null].
        if(values == null || values.length() == 0 || values.get(0)==null ||values.get(0).equals("null")){
            return;
        }
        if(values.toString().equals("[null]")){
            return;
        }
        //取得启动图片数据
        for (int i = 0; i < values.length(); i++ ) {
            JSONObject item = (JSONObject) values.get(i);
            int mid = item.getInt("id"); //数据ID
            String s=item.getString("start_time");
            String e=item.getString("end_time");
            String url=item.getString("pic"); //图片链接
            String title=item.getString("title"); //提示标题
            String action=item.getString("action");
            // An empty action becomes "action" because String.split drops trailing empty strings.
            // "5,3,s,e,u,t," would yield six fields and fail every seven-field check.
            if(TextUtils.isEmpty(action) ){
                action="action";
            }
            String version = item.getString("version"); //版本
            if(!TextUtils.isEmpty(version)){
                try{
                    // A parsable version is stored right away as the dynamic display version,
                    // which requestStartupPic sends on the next launch.
                    AppSettings.getInstance(this).setDynamicDisplayVersion(Integer.parseInt(version));
                }catch (Exception ev){
                    Logger.printThrowable(ev);
                }
            }

            // A frequency of 0 means no limit. Integer.MAX_VALUE lets decrementShowCount subtract
            // one per showing without ever running out in practice.
            int showNum=item.getInt("frequency"); // 为0表示不受限制
            if(showNum==0){
                showNum=Integer.MAX_VALUE;
            }
            int versionInt=0;
            try{
                versionInt=Integer.parseInt(version);
            }catch (Exception ev){
                Logger.printThrowable(ev);
            }
            if(AppSettings.getInstance(this).getDynamicDisplayVersion()<versionInt){
                saveShowTypeData(START_UP+0,mid+","+showNum+","+s+","+e+","+url+","+title+","+action);
            }

            // The item goes into the first empty slot unless the other slot already holds the same
            // id; if both slots are filled, it is not stored. Example: slot 0 holds id 5 and slot
            // 1 is empty, so id 5 is skipped while id 8 lands in slot 1.
            for(int j=0; j<2;j++){

                if(TextUtils.isEmpty(getShowTypeData(START_UP+j))){
                    //同mid 不同mod 不参合本地
                    if(TextUtils.isEmpty(getShowTypeData(START_UP+(j==1?0:1))) || mid!=Integer.parseInt(getShowTypeData(START_UP+(j==1?0:1)).split(",")[0])){

                        saveShowTypeData(START_UP+j, mid+","+showNum+","+s+","+e+","+url+","+title+","+action);
                        break;

                    }
                }
            }

            // 如果两条数据mid相同，清空第二条
            if(!TextUtils.isEmpty(getShowTypeData(START_UP+0)) && !TextUtils.isEmpty(getShowTypeData(START_UP+1))){

                // When both slots hold the same id, slot 1 is cleared so a picture is not kept
                // twice.
                String cUrl_1=getShowTypeData(START_UP+0);
                String cUrl_2=getShowTypeData(START_UP+1);
                if(cUrl_1.split(",")[0].equals(cUrl_2.split(",")[0]) ){
                    saveShowTypeData(START_UP+1, "");
                }
            }

            // A picture whose end time has not passed is fetched only if not yet cached, and each
            // one gets its own PicDownloadTask.
            if( (System.currentTimeMillis() / 1000)<NetworkUtils.string2Seconds(e)){//在有效期内 ，未下载过
                String fileAddres=NetworkUtils.getSDCardPath()+IMG_DATA_PATH+url.substring(url.lastIndexOf("/")+1);
                if(!new File(fileAddres).exists()){
                    PicDownloadTask downTask=new PicDownloadTask();
                    downTask.execute(url);

                }


            }
        }

    }
    private String getShowTypeData(String type) {
        return AppSettings.getInstance(this).getGuardShowTypeData(type);
    }

    /**
     * 延迟下载启动页图片
     */
    private class PicDownloadTask extends AsyncTask<String, Void, Void>{

        @Override
        protected Void doInBackground(String... param) {
            // Waits 5 s, then downloads off the UI thread, which Android requires for network
            // access. execute() uses AsyncTask's serial executor, so several tasks run one after
            // another, each with its own wait.
            SystemClock.sleep(5000);
            String url = param[0];//图片Url
            downloadImage(url);

            return null;
        }

        @SuppressLint("LongLogTag")
        protected void onPostExecute(Void empty) {
            super.onPostExecute(empty);
        }
    }

    private static final int START_UP_PICS=2; //最多2张开机动态显示图片
    /**
     * Requires an active user, since getSn() is called on it. Consent stored under that user's sn
     * or under the empty key lets routing go ahead. Otherwise a non-cancelable dialog forces a
     * choice: the agree listener receives type and bundle, and the disagree listener receives this
     * activity.
     */
    private void navigateTo (int type,Bundle bundle){
        AppContext ac = (AppContext) this.getApplicationContext();

        User activeUser = ac.getActiveUser();

            if(
                    !AppSettings.getInstance(ac).getUserAgreePrivacyPolicy(activeUser.getSn())&& !AppSettings.getInstance(ac).getUserAgreePrivacyPolicy("")) {
                final Dialog dialog = new Dialog(FlashActivity.this, R.style.nextDialog);
                dialog.setContentView(R.layout.privacy_policy_dialog);
                TextView disagree_policy = (TextView) dialog.findViewById(R.id.disagree);
                TextView agree_policy = (TextView) dialog.findViewById(R.id.agree);
                disagree_policy.setOnClickListener(new FlashFinishClickListener(this));
                agree_policy.setOnClickListener(new PrivacyAgreeClickListener(this, ac, activeUser, type, bundle));
                dialog.findViewById(R.id.privacy_policy).setOnClickListener(new PrivacyPolicyListener(this));
                dialog.setCancelable(false);
                dialog.show();
            }else{
                // Finishing removes the splash from the back stack.
                ActivityRouter.getInstance(this).showActivity(type,bundle);
                this.finish();
            }

    }

}
