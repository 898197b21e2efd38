/*
 * Shows app and shop web pages in a WebView, adds the user's access token and app query parameters
 * to each URL, and lets those pages call back into the app through a JavaScript bridge named
 * "dnuApp". onCreate sets up the web view, the share icon and the bridge but loads nothing;
 * onResume makes the first load through loadWithToken, which builds the URL and passes it to
 * loadUrl to record and display. The toolbar back button, the system back key and onKeyDown (for
 * every key code) all go through handleBackPress, which reads closeFlag and pendingUrl as set by
 * the page. Activity results are routed to the scan callback, the share SDK and the image chooser
 * that fills filePathCallback; each bridge call first checks pageUrl with ApiConfig.isOwnPage.
 */
package com.mirelor.insulink;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;
import com.mirelor.common.utils.download.DownloadDao;
import com.mirelor.data.test.NEVideoPlayerActivity;
import com.mirelor.shop.net.ShopUrls;
import com.mirelor.shop.net.bean.ShopRedirect;
import com.mirelor.treasure.db.bean.TreasureBean;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.BitmapFileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于各个运营页面的内嵌web浏览
 */
public class InsulinkActivity extends BaseActivity {

    /**
     * Used two ways: as the result code returned to the caller when a treasure bean is passed in,
     * and as the request code onActivityResult checks for a scan result carrying xing_code.
     */
    private final int resultCode = 10;
    /**
     * Extras keys that onCreate reads only when SHOW_SHARE is true, to build the share icon.
     */
    public static final String SHARE_TITLE = "share_title";
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_IMG = "share_img";
    public static final String SHOW_SHARE = "show_share";
    private static final String TAG = "GeneralWebViewActivity";
    /**
     * Static, so every instance shares it; startWxPay overwrites it with the appid of the latest
     * payment.
     */
    public static String wxAppId;
    /**
     * Kept after startWxPay so that onResume can pass it to the page's Res() once the stored pay
     * state for the user is set.
     */
    private String wxPrepayId;

    private static final int REQUEST_CODE_PICK_IMAGE_FROM_CAMERA = 880;
    private static final int REQUEST_CODE_PICK_IMAGE_FROM_ALBUM = 881;
    private static final int SDK_PAY_FLAG = 882;
    private static final String JS_KEYWORD = "toApp:";

    WebView webView;
    RelativeLayout loadFailedLayout;
    TextView reloadText;
    /**
     * Two-slot history: loadUrl moves index 0 to index 1 and then stores the new URL at index 0.
     */
    String[] urlHistory = new String[2];
    /**
     * Last URL loaded that is not a login URL; for temp users the token inside it is replaced by
     * %s, so loadWithToken can format a fresh token back in.
     */
    String currentUrl;
    /**
     * The page the web view shows (the one this screen opened, until the web view reports a page start);
     * the bridge and the page's toApp: alerts serve only the app's own pages.
     */
    volatile String pageUrl;
    ProgressBar progressBar;
    String pageTitle;
    private TreasureBean treasureBean;
    String xingCode;
    String shareUrl;

    /**
     * Lets loadUrl add or clear the sync icon only when the page moves onto or off the SCORE page,
     * not on every load.
     */
    boolean syncIconShown;

    private boolean showShare;
    String shareTitle;
    String shareContent;
    private LoadingDialog progressDialog;
 
    /**
     * Gets the chosen image Uri, or null on cancel; it is set to null after a successful delivery.
     */
    ValueCallback<Uri> filePathCallback;
    File cameraImageFile;
    Toast toast;
    com.google.gson.Gson gson;

    AppContext appContext;

    /**
     * Set by the page through setCloseFlag; handleBackPress clears it after one use and lets the
     * back action close the screen.
     */
    private boolean closeFlag = false;
    /**
     * Set by the page through setCloseFlag; the next back press loads this URL instead of going
     * back, then clears it.
     */
    private String pendingUrl = null;
    /**
     * Created while the activity is built on the UI thread, so the bridge methods, which run on
     * the WebView's own thread, post their UI work through it.
     */
    Handler handler = new Handler();

    private Handler webHandler = new AlipayResultHandler(this);

    ShopRedirect webHelper = new ShopRedirect();

    /** web浏览辅助类 */
    private WebChromeClient chromeClient = new InsulinkWebChromeClient(this);

    /** web视图辅助类    */
    private WebViewClient webViewClient  = new InsulinkWebViewClient(this);

    /**
     *
     * @param recipient : email address
     * @param body ：email content
     * @return intent of sending email.
     */
    private Intent buildEmailIntent(Context context,String recipient, String subject, String body, String cc) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_CC, cc);
        // message/rfc822 limits the chooser to apps that handle email.
        intent.setType("message/rfc822");
        return intent;
    }

    /** 压缩后保存图片
     * @param file img file
     */
    private File resizeAndSaveImage(File file){
        // Downsamples the image so its larger side is near 90 dp on this screen, then writes it as
        // upload.png in the same folder, replacing any earlier file of that name.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BitmapFactory.Options option = new BitmapFactory.Options();
        // The first decode only reads the image size and allocates no pixels.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), option);
        int imageWidth = option.outWidth;
        int imageHeight = option.outHeight;

        Log.i(TAG, "imageWidth = " + imageWidth + " imageHeight = " + imageHeight);

        // Example: at density 3 the target is 270 px; a 4000x3000 photo gives widthSample 14 and
        // heightSample 11.
        int widthSample = (int)(imageWidth / (metrics.density * 90));
        int heightSample = (int) (imageHeight / (metrics.density *90));

        Log.i(TAG, "widthSample = " + widthSample + " heightSample = " + heightSample);

        // The larger ratio is used (14 in the example); BitmapFactory rounds it down to a power of
        // two (8), giving about 500x375. Images under 270 px give 0, which the decoder treats as
        // 1.
        option.inSampleSize = widthSample > heightSample ? widthSample : heightSample;
        option.inJustDecodeBounds = false;

        Bitmap newBitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), option);

        Log.i(TAG, "newBitmap.size = " + (newBitmap.getRowBytes() * newBitmap.getHeight()));
        File saveFile = new File(file.getParentFile(), "upload.png");
        try {
            // PNG is lossless, so the quality argument does not shrink the output.
            boolean isSucess = newBitmap.compress(Bitmap.CompressFormat.PNG, 50, new FileOutputStream(saveFile));
            if(isSucess){
                Log.i(TAG, "保存图片成功");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The file is returned whether or not compress succeeded.
        return saveFile;
    }

    /**
     * 播放视频，本地有已下载完成的文件时播放本地文件，否则播放网络视频
     */
     void playVideo() {
        // The local copy is played only when the file exists and DownloadDao has no record for
        // videoUrl; in every other case the video is streamed, subject to the network checks
        // below.
        try {
            Intent intent = new Intent(this, NEVideoPlayerActivity.class);

            intent.putExtra("media_type", "videoondemand");// 点播
            intent.putExtra("decode_type", "software");// 软件解码

            // The name is percent-encoded once, so the URL and the local path use the same file
            // name.
            String name = URLEncoder.encode("健康猜一猜.mp4", "UTF-8");
            String videoUrl = "http://image.glucoapp.example/videos/" + name;

            String videoLocalPath = AppSettings.SAVE_VIDEO_PATH + File.separator + name;

            if(new File(videoLocalPath).exists()){
                //判断下载管理去是否有记录
                DownloadDao dao = new DownloadDao(this);
                if(dao.getInfos(videoUrl).size() == 0){
                    intent.putExtra("videoPath", videoLocalPath);
                    startActivity(intent);
                    return;
                }
            }

            //本地不存在，提示是否连接wifi,是就跳转播放页面,否就返回
            if(!NetworkUtils.isNetworkConnected(this)){
                ToastUtils.showToast(this, R.string.network_not_connected_tips,ToastUtils.DNUSHORT);
                return;
            }else {
                // On Wi-Fi the video streams at once; on mobile data a dialog asks first, and
                // InsulinkOkListener holds the intent and URL to start it.
                if(NetworkUtils.isWifi(this)){
                    intent.putExtra("videoPath", videoUrl);
                    startActivity(intent);
                }else {
                    TipsDialog.showDialogTips(this, getString(R.string.network_is_under_data),new InsulinkOkListener(this,intent,videoUrl));
                }
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 内嵌浏览，图标显示
     * @param imgUrl    分享图片
     * @param title     分享标题
     * @param url       分享URL
     * @param desc      分享详情
     */
    private void setShareIcon(final String imgUrl, final String title, final String url, final String desc) {
        // 标题栏按钮来设置图标和监听
        setRightIcon(R.string.icon_string_share, new ShareOnClickListener(this,imgUrl,title,url,desc), true);
    }

    /**
     * 收到广播2时重新加载当前页面
     */
    @Override
    public void onActionReceive(int action, Bundle bundle) {
        switch (action) {
            // Action 2 reloads currentUrl through loadWithToken, so a token that has changed is
            // written back in.
            case 2:
                if(currentUrl != null){
                    loadWithToken(currentUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析mailto链接并发送邮件
     */
    final void sendMail(String url) {
        // MailTo splits the mailto URL into to, subject, body and cc.
        MailTo mt = MailTo.parse(url);
        startActivity(buildEmailIntent(this, mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc()));
    }

    /**
     * 在url的webview中加载token
     * @param url :访问的url
     */
     private void loadWithToken(String url) {
        // An empty URL falls back to the intent's "url" extra, then to ShopUrls.Main.
        if (TextUtils.isEmpty(url)) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                url = bundle.getString("url");
            }
            if (StringUtils.isEmpty(url)) {
                url = ShopUrls.Main;
            }
        }


        User user = appContext.getActiveUser();
        String token = user.getAccessToken();
        try {
            // Fills %s placeholders with the token, e.g. ".../page?uid=%s" becomes
            // ".../page?uid=abc". A URL with other % sequences (such as %20) can make format
            // throw; the URL is then used unchanged.
            url = String.format(Locale.US, url, token);
        } catch (Exception ex) {
            Logger.printThrowable(ex);
        }

        if (!url.equals("http://www.glucoapp.example") && !url.contains("?") && !user.isTemp()) {
            url = url + "?i=1&source=app";
        }
        // Adds the token with "&", which relies on the URL already having a query string, either
        // its own or the one added above.
        if (!url.equals("http://www.glucoapp.example") && !url.contains("token=") && !user.isTemp() && ApiConfig.isOwnPage(url)) {
            url = url + "&token=" + token;
        }

        // Sends the token to the page currently shown before the new URL is loaded.
        this.webView.loadUrl("javascript:save_token('" + token + "')");
        loadUrl(url);

    }

    /**
     * Hands any download the page starts to openExternal and closes this screen.
     */
    private class DownloadHandler implements DownloadListener
    {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength)
        {
            openExternal(url);
            finish();
        }
    }

    private void trackShopVisit(){
        // Records the "d5" behavior only when the page title matches the shop home title; other
        // titles record nothing.
        if(!getResources().getString(R.string.shop_title_new).equals(pageTitle)){
            if(getResources().getString(R.string.shopping_cart).equals(pageTitle)){

            }else{

            }
        }else{
            // 商城首页
            UserDbManager.getInstance(this).updateUserBehavior("d5");
        }
    }

    /**
     * 内嵌浏览，点击同步图标
     */
    class ReloadClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!NetworkUtils.isNetworkConnected(InsulinkActivity.this)){
                com.mirelor.common.utils.ToastUtils.ToastMessage(getApplicationContext(),getString(R.string.network_not_connected_tips));
                return;
            }
            webView.reload();
            // token不写入日志
            Log.i(TAG, "reload : " + (currentUrl == null ? null : currentUrl.replaceAll("token=[^&]*", "token=***")));
        }
    }

    /**
     * 请求加载页面，并记录当前url<br>
     *
     */
    final void loadUrl(String url) {
        // When offline it returns before touching the history or currentUrl.
        if(!NetworkUtils.isNetworkConnected(this.getApplicationContext())){//网络不存在时，努力时没有用的。就不在加载网络去
            com.mirelor.common.utils.ToastUtils.ToastMessage(this.getApplicationContext(),getString(R.string.network_not_connected_tips));
            return;
        }
        urlHistory[1] = urlHistory[0];
        urlHistory[0] = url;
        // token不写入日志
        Log.i(TAG, "url:" + (url == null ? null : url.replaceAll("token=[^&]*", "token=***")));

        if (url != null) {
            webView.loadUrl(url);
            // Login URLs are loaded but not kept in currentUrl, so onResume and broadcast 2 can go
            // back to the page shown before login.
            if (!url.endsWith("/login") && !url.contains("/login?")) {
                // 如果url不是清空本地登录信息，并且用户未登录时，把token从url中剥离，转换成格式化字符串
                if (appContext.getActiveUser().isTemp()){
                    currentUrl = url.replace(appContext.getActiveUser().getAccessToken(), "%s");
                }else{
                    currentUrl = url;
                }
            }
            // When the url is the SCORE page, show the sync icon.
            if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith(ShopUrls.SCORE.substring(0, ShopUrls.SCORE.indexOf("?")))) {
                if (!syncIconShown) {
                    setRightIcon(R.string.icon_string_sync, new ReloadClickListener(), true);
                    syncIconShown = true;
                }
            } else {
                if (syncIconShown) {
                    clearRightIcon();
                    syncIconShown = false;
                }
            }
        }
    }

    /**
     * 处理后退键事件
     * @return true if handled
     */
     private boolean handleBackPress() {
        // Order matters: offline or a set closeFlag returns false so the normal back action closes
        // the screen; pendingUrl is used before web history.
        trackShopVisit();
        if(!NetworkUtils.isNetworkConnected(this)){
            return false;
        }
        if(closeFlag){
            closeFlag = false;
            return false;
        }
        if(!StringUtils.isEmpty(pendingUrl)){
            loadUrl(pendingUrl);
            pendingUrl = null;
            return true;
        }

        if(!TextUtils.isEmpty(currentUrl) && !currentUrl.contains("glucoapp")
                && (currentUrl.contains("youku.com") || currentUrl.contains("jd.com"))){
            if(webView != null && webView.canGoBack()){
                webView.goBack();
            }
        }

        if (webView != null && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return false;
    }


    /**
     * 判断返回参数是否为微信支付接口
     * @param result 需要判断的参数
     * @return true接口，false不是支付接口
     */
     final boolean isWxPayParams(String result) {
        // True only when the JSON has appid, partnerid and prepayid; text that is not JSON gives
        // false.
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("appid") && object.has("partnerid") && object.has("prepayid")) {
                return true;
            } else {
                return false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 显示文件选择对话框
     */
     final void showImageChooser(){
        final Dialog dialog = new Dialog(this , R.style.buttomDialog);
        dialog.setOnCancelListener(new CancelDialogListener(this));

        WindowManager wm = getWindowManager();
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // Setting y to the display height places the dialog at the bottom of the screen.
        wl.y = wm.getDefaultDisplay().getHeight();

        dialog.setContentView(R.layout.bottom_dialog_whit_button);
        Button albumButton = (Button) dialog.findViewById(R.id.two_button_dialog_top_button);
        albumButton.setText(getResources().getString(R.string.user_card_head_photo_dialog_from_album));
        Button cameraButton = (Button) dialog.findViewById(R.id.two_button_dialog_center_button);
        cameraButton.setVisibility(View.VISIBLE);
        cameraButton.setText(getResources().getString(R.string.user_card_head_photo_dialog_from_camera));
        Button cancelButton = (Button) dialog.findViewById(R.id.two_button_dialog_blood_button);
        cancelButton.setText(getResources().getString(R.string.cancel));

        albumButton.setOnClickListener(new AlbumClickListener(this,dialog));

        cameraButton.setOnClickListener(new InsulinkCameraListener(this,dialog));

        cancelButton.setOnClickListener(new InsulinkDialogConfirmListener(this,dialog));
        if(!dialog.isShowing() && !this.isFinishing()){
            dialog.show();
        }
        // The width is set after show() so the dialog spans the full screen width.
        dialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this), LayoutParams.WRAP_CONTENT);
    }

    /**
     * 投递处理下载url的任务
     * @param url : 下载URL
     */
    final void openExternal(String url) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
        new Handler().post(new LoadUrlRunnable(this,url));
    }

    /**
     * 解析支付宝支付参数
     * @param result 需要判断的参数
     * @return 支付字符串，不是支付宝支付时返回空字符串
     */
    final String parseAlipayString(String result) {
        // Example: {"act":"alipay","paystring":"x","out_trade_no":"1"} returns "x"; a missing key,
        // another act value or text that is not JSON returns "".
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("paystring") && object.has("out_trade_no") && object.has("act")
                    && object.optString("act").equals("alipay")) {
                return object.optString("paystring");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    protected void callPhone(String phoneNum) {
        // ACTION_CALL dials at once, with no dialer screen, and needs the CALL_PHONE permission.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

    public void callScanNew() {
       // Posted to the handler so that the scan screen starts from the UI thread.
       handler.post(new StartQrCaptureRunnable(this));
    }

    /**
     * 解析微信支付的结果参数
     * @param payParams : 支付接口发回的支付参数
     */
     final void startWxPay(final String payParams){
        if (progressDialog == null) {
            progressDialog = new LoadingDialog();
        }
        // The loading dialog stays up until onResume or onDestroy dismisses it, including when the
        // JSON cannot be parsed.
        progressDialog.show(this, getResources().getString(R.string.pay_progress));

        try {
            JSONObject object = new JSONObject(payParams);

            com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
            com.tencent.mm.opensdk.modelpay.PayReq request = new com.tencent.mm.opensdk.modelpay.PayReq();
            request.appId = object.optString("appid");
            wxAppId = request.appId;
            request.partnerId = object.optString("partnerid");
            request.prepayId = object.optString("prepayid");
            wxPrepayId = request.prepayId;
            request.packageValue = object.optString("package");
            request.nonceStr = object.optString("noncestr");
            request.timeStamp = object.optString("timestamp");
            request.sign = object.optString("sign");

            // The app id must be registered before sendReq; the prepay id saved above is what
            // onResume reports to the page.
            api.registerApp(request.appId);
            api.sendReq(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }



    }

     final void cancelFileChooser(){
        if(filePathCallback != null){
            // Passing null releases the page's file input so it can be used again; the field
            // itself is not cleared.
            filePathCallback.onReceiveValue(null);
        }
    }

    /**
     * 调用图片选择的回调方法
     * @param requestCode :instruction code
     * @param resultCode ： result code
     * @param i ： data
     */
     public void imgChooserActivityResult(int requestCode, int resultCode, Intent i) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE_FROM_CAMERA:
                // The camera image is compressed, downsampled by resizeAndSaveImage, delivered,
                // and then the original capture file is deleted.
                if(cameraImageFile != null && cameraImageFile.exists()){
                    ImageUtils.compressImage(this, cameraImageFile.getAbsolutePath());
                    File saveFile = resizeAndSaveImage(cameraImageFile);
                    Uri results = Uri.fromFile(saveFile);
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                    if(cameraImageFile.isFile() && cameraImageFile.exists()){
                        cameraImageFile.delete();
                    }
                }else{
                    cancelFileChooser();
                }
                break;
            case REQUEST_CODE_PICK_IMAGE_FROM_ALBUM:
                // A null intent means the album was closed without a choice.
                if (i == null) {
                    cancelFileChooser();
                    break;
                }

                Uri result = i.getData();
                if (result != null) {
                    // The content Uri is turned into a file path; when no path can be found the
                    // chooser is cancelled.
                    String imagePath = BitmapFileUtils.getRealFilePath(this,result);
                    Log.i(TAG, "imgPath = "  + imagePath);

                    if(!TextUtils.isEmpty(imagePath)){
                        ImageUtils.compressImage(this, imagePath);
                        File saveFile = resizeAndSaveImage(new File(imagePath));
                        Uri resultUri = Uri.fromFile(saveFile);
                        filePathCallback.onReceiveValue(resultUri);
                        filePathCallback = null;
                    }else{
                        cancelFileChooser();
                    }

                }else{
                    cancelFileChooser();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new com.google.gson.Gson();
        appContext = (AppContext) getApplicationContext();
        this.setContentView(R.layout.general_webview_activity);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // JavaScript and DOM storage are on because the pages use the dnuApp bridge and local
        // storage.
        webView = (WebView) findViewById(R.id.shop_main_web);
        loadFailedLayout = (RelativeLayout) findViewById(R.id.load_failed);
        reloadText = (TextView) findViewById(R.id.reload_text);

        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);

            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // The app agent string is added to the end of the default one.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + NetworkUtils.getAgent(this));
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            int titleID = bundle.getInt("title", 0);
            if (titleID != 0) {
                setTitle(titleID);
            }
            treasureBean = bundle.getParcelable("bean");
            if(treasureBean != null){
                // The read count goes up and the bean is marked read only the first time it is
                // opened.
                if(!treasureBean.isRead()){
                    treasureBean.setRead(treasureBean.getRead() + 1);
                    treasureBean.setIsRead(true);
                }

                if(TextUtils.isEmpty(treasureBean.getSubject())){
                    treasureBean.setSubject(getString(R.string.app_name));
                }

                bundle.putParcelable("bean", treasureBean);
                Intent i = new Intent();
                i.putExtras(bundle);
                // Hands the updated bean back to the caller under the result code 10.
                setResult(resultCode, i);

                setShareIcon(treasureBean.getPic(), treasureBean.getSubject(),
                        String.format("http://www.glucoapp.example/article.php?mod=show&aid=%1$s&app=1",treasureBean.getId()), "");
            }
            xingCode = bundle.getString("xing_code");
            showShare = bundle.getBoolean(SHOW_SHARE);
        }
        // showShare can only be true when the bundle exists, so the bundle is not null here.
        if (showShare) {
            String content = bundle.getString(SHARE_CONTENT);
            String title = bundle.getString(SHARE_TITLE);
            String shareImg = bundle.getString(SHARE_IMG);
            setShareIcon(shareImg, title, null, content);
        }
        // Exposes JsBridge to page scripts as window.dnuApp.
        webView.addJavascriptInterface(new JsBridge(this), "dnuApp");
        webView.setDownloadListener(new DownloadHandler());
        AppSettings as = AppSettings.getInstance(getBaseContext());
        // Sets the hide-shop setting only once and sends broadcast 24 when it changes.
        if(!as.getHideShop()){
            //如果没有隐藏，设置隐藏
            as.setHideShop(true);

            UIBroadcastReceiver.sendBroadcast(this, 24, null);
        }
        showClose(true);

        setNeedBroadcast(true);
    }

    public void share(String json){
        runOnUiThread(new InsulinkShareRunnable(this,json));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.resultCode && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String code = bundle.getString("xing_code");
                // 扫描结果作为JS字符串转义后传入
                this.webView.loadUrl("javascript:get_xing_data(" + JSONObject.quote(String.valueOf(code)) + ")");
            }
        }

        // 回调分享返回事件
        AppContext app = (AppContext) getApplication();
        if (null != app.mTencent) {
            // Passes every result to the share SDK so its share callback can fire.
            app.mTencent.onActivityResult(requestCode, resultCode, data);
        }

        // Runs for every result; it acts only on the camera and album request codes.
        imgChooserActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击返回键
     * @see com.mirelor.common.ui.activities.BaseActivity#onBackClick()
     */
    @Override
    public void onBackClick() {
        // Falls back to the base back handling only when handleBackPress returns false.
        if (handleBackPress()) {
            return;
        }
        super.onBackClick();
    }

    /**
     * 点击系统自带返回键
     *
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        if (handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showClose(false);
        if (webView != null) {
            webView.stopLoading();
        }
        if (toast != null) {
            toast.cancel();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * 点击按键
     * @see android.app.Activity#onKeyDown(int, KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs the back logic for every key code, not only the back key.
        if (handleBackPress()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume makes the first load; coming back while a login page is shown reloads
        // currentUrl with the current token.
        if (currentUrl == null) {
            loadWithToken(null);
        } else if (this.webView.getUrl().contains("/login")) {
            loadWithToken(currentUrl);
        }
        // Fills pageUrl from the web view until a page start sets it, so the bridge checks have a
        // URL to test.
        if (pageUrl == null) {
            pageUrl = webView.getUrl();
        }
        webView.onResume();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        User user = ((AppContext) getApplication()).getActiveUser();
        String uid = user.getSn();
        AppSettings appSettings = AppSettings.getInstance(this);
        // The stored pay state is kept per user sn; it is cleared before the prepay id is sent, so
        // each payment result is reported to the page once.
        if(appSettings.getWxPayState(uid) && !TextUtils.isEmpty(wxPrepayId)){
            appSettings.setWxPayState(uid,false);
            webView.loadUrl("javascript:Res('" + wxPrepayId + "')");//向web传送参数判定微信支付结果
        }
    }

    public void toAlipay(String paystring){
    }


    /**
     * JS与Android交互桥梁
     */
    public class JsBridge {

        /**
         * Bridge methods run on the WebView's own thread, not the UI thread, so UI work is posted
         * to handler and pageUrl is volatile.
         */
        Context context;
        final InsulinkActivity activity = InsulinkActivity.this;

        JsBridge(Context context) {
            this.context = context;
        }


        @JavascriptInterface
        public void gotoLogin() {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            User user = appContext.getActiveUser();
            // Nothing is done when a non-temp user's token is already in currentUrl.
            if(user != null && !user.isTemp() && currentUrl.contains(user.getAccessToken())){
                return;
            }
            handler.post(new LoginPromptTask(this));
        }

        @JavascriptInterface
        public String getToken() {
            if (appContext != null && ApiConfig.isOwnPage(pageUrl)) {
                User user = appContext.getActiveUser();
                if (user != null && user.getAccessToken() != null) {
                    return user.getAccessToken();
                }
            }
            // Returns the string "null", not Java null, for pages that are not the app's own or
            // when there is no token.
            return "null";
        }

        @JavascriptInterface
        public void setCloseFlag(int closeFlag,String pendingUrl){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            // Any positive value turns the flag on; zero or a negative value turns it off.
            InsulinkActivity.this.closeFlag = closeFlag > 0;
            InsulinkActivity.this.pendingUrl = pendingUrl;
        }

        @JavascriptInterface
        public void ShareCommunity(String json){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            share(json);
        }
        @JavascriptInterface
        public void callPhone(final String phoneNum) {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            handler.post(new CallPhoneRunnable(this,phoneNum));
        }

        @JavascriptInterface
        public void showMessage(final String token) {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            handler.post(new ToastTask(this,token));
        }

        /** 更新标题图标 */
        @JavascriptInterface
        public void updateTitleAndIcon(final String title, final String isAppQrCode, final String jsCallback) {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            handler.post(new TitleUpdateRunnable(this, title, isAppQrCode, jsCallback));

        }

        /** 一般返回JS接口调用，默认返回到上一次 */
        @JavascriptInterface
        public void closeWindow(){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            handler.post(new FinishTask(this));
        }

        @JavascriptInterface
        public void callScan() {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            callScanNew();
        }


    }


}
