/*
 * Shows app web pages in one WebView and lets them drive the app through a JavaScript bridge named
 * dnuApp. loadUrlWithToken picks the url (from its argument, the intent extra or ShopUrls.Main),
 * fills in and appends the user's token, and hands it to loadPage, which loads the page and keeps
 * currentUrl, urlHistory and the sync icon up to date. Bridge calls arrive off the UI thread. They
 * act only when ApiConfig.isOwnPage accepts pageUrl, and they post their UI work to mainHandler.
 * Some leave state (closeFlag, pendingUrl) that handleBack reads on the next back press. Activity
 * results and onResume carry scan codes, payment outcomes and chosen images back to the page.
 */
package com.mirelor.common.ui.activities;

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
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.mirelor.common.ui.views.AppToast;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;
import com.mirelor.common.utils.ToastUtils;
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

public class GeneralWebViewActivity extends BaseActivity {

    private static final String TAG = "GeneralWebViewActivity";
    private static final String JS_KEYWORD = "toApp:";
    public static final String SHOW_SHARE = "show_share";
    public static final String SHARE_CONTENT = "share_content";
    public static final String SHARE_IMG = "share_img";
    public static final String SHARE_TITLE = "share_title";
    /**
     * Written by startWxPay from the payment parameters; because it is static, it outlives this
     * activity instance.
     */
    public static String wxAppId;
    WebView webView;
    /**
     * Set by the page through setCloseFlag; handleBack clears it once and returns false so the
     * screen closes.
     */
    private boolean closeFlag = false;
    /**
     * Url the page asks to show on the next back press; handleBack loads it and then resets it to
     * null.
     */
    private String pendingUrl = null;
    /**
     * Built during construction on the main thread, so tasks posted here run on the UI thread;
     * bridge methods post their work through it.
     */
    Handler mainHandler = new Handler();
    private Handler handler = new PayResultHandler(this);
    /**
     * Result code returned with the updated article bean in onCreate.
     */
    private final int resultCode = 10;
    String pageTitle;
    private LoadingDialog loadingDialog;
    private TreasureBean treasureBean;
    RelativeLayout loadFailedLayout;
    /**
     * Last url passed to loadPage that is not a login page. For temp users the access token in it
     * is replaced by %s, so loadUrlWithToken can refill it with a new token.
     */
    String currentUrl;
    /**
     * The page the web view shows (the one this screen opened, until the web view reports a page start);
     * the bridge and the page's toApp: alerts serve only the app's own pages.
     */
    volatile String pageUrl;
    /**
     * True while the score page's sync icon is on the title bar, so loadPage adds or clears the
     * icon only when that state changes.
     */
    boolean syncIconShown;
    private WebChromeClient chromeClient = new GeneralWebChromeClient(this);
    /**
     * Prepay id of the last payment started; onResume passes it to the page's Res function.
     */
    private String wxPrepayId;
    private boolean showShare;
    Toast toast;
    private static final int REQUEST_CODE_PICK_IMAGE_FROM_CAMERA = 880;
    private static final int REQUEST_CODE_PICK_IMAGE_FROM_ALBUM = 881;
    ProgressBar progressBar;
    /**
     * Slot 0 holds the url most recently given to loadPage and slot 1 the one before it.
     */
    String[] urlHistory = new String[2];
    com.google.gson.Gson gson;
    File cameraImageFile;
    String xingCode;
    String shareContent;
    String shareIcon;
    String pendingShareUrl;
    /**
     * File-chooser callback awaiting a picked or captured image; it receives a file uri, or null
     * when the pick is cancelled.
     */
    ValueCallback<Uri> fileCallback;
    TextView reloadText;
    AppContext appContext;
    ShopRedirect jsonHelper = new ShopRedirect();

    /**
     * Builds an ACTION_SEND intent of type message/rfc822, which targets mail apps, with one
     * recipient plus cc, subject and body text.
     */
    private Intent createShareIntent(Context context, String toEmail, String subject, String text, String ccEmail) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_CC, ccEmail);
        shareIntent.setType("message/rfc822");
        return shareIntent;
    }

    /**
     * Downsamples the image so its larger side comes to about 90 dp or somewhat more, then writes
     * it as upload.png in the source's directory, replacing any earlier file. Example: a 3000x4000
     * photo at density 3.0 gives samples 3000/270 = 11 and 4000/270 = 14. The 14 is used, and
     * BitmapFactory rounds it down to the power of two 8, decoding 375x500.
     */
    private File compressAndSaveImage(File imageFile) {
        final float device_dpi = getResources().getDisplayMetrics().density;

        BitmapFactory.Options option = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixel memory is allocated.
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), option);
        int imageWidth = option.outWidth;
        int imageHeight = option.outHeight;
        Log.i(TAG, "imageWidth = " + imageWidth + " imageHeight = " + imageHeight);
        /**根据设备屏密度来获取长宽压缩比例*/
        int widthSample = (int) (imageWidth / (device_dpi * (float) 90));
        int heightSample = (int) (imageHeight / (device_dpi * (float) 90));
        Log.i(TAG, "widthSample = " + widthSample + " heightSample = " + heightSample);
        /**根据压缩比例获取最后压缩比例*/
        option.inSampleSize = widthSample >= heightSample ? widthSample : heightSample;
        option.inJustDecodeBounds = false;
        Bitmap newBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), option);
        Log.i(TAG, "newBitmap.size = " + newBitmap.getRowBytes() * newBitmap.getHeight());

        File fileDestination = new File(imageFile.getParentFile(), "upload.png");
        try {
            FileOutputStream score = new FileOutputStream(fileDestination);
            // PNG is lossless, so Bitmap.compress ignores the quality value 50.
            if (newBitmap.compress(Bitmap.CompressFormat.PNG, 50, score)) {//保存到指定的file
                Log.i(TAG, "保存图片成功");
                return fileDestination;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fileDestination;
    }

    /**
     * Finishes a file-chooser request. An album pick is resolved to a file path, and a camera shot
     * uses cameraImageFile. Either image is compressed by ImageUtils and compressAndSaveImage, and
     * the resulting uri goes to fileCallback. A missing intent, uri, path or camera file leads to
     * cancelFileChooser instead.
     */
    public void imgChooserActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_PICK_IMAGE_FROM_ALBUM:
                if (data != null) {
                    Uri imageFileUri = data.getData();
                    if (imageFileUri != null) {
                        String imgPath = BitmapFileUtils.getRealFilePath(GeneralWebViewActivity.this, imageFileUri);
                        Log.i("GeneralWebViewActivity", "imgPath = " + imgPath);
                        if (!TextUtils.isEmpty(imgPath)) {
                            ImageUtils.compressImage(GeneralWebViewActivity.this, imgPath);
                            fileCallback.onReceiveValue(Uri.fromFile(compressAndSaveImage(new File(imgPath))));
                            // Cleared after delivery so the callback is not answered twice.
                            fileCallback = null;
                            break;
                        }
                    }
                }
                cancelFileChooser();
                break;
            case REQUEST_CODE_PICK_IMAGE_FROM_CAMERA:
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    ImageUtils.compressImage(GeneralWebViewActivity.this, cameraImageFile.getAbsolutePath());
                    fileCallback.onReceiveValue(Uri.fromFile(compressAndSaveImage(cameraImageFile)));
                    fileCallback = null;
                    // The original capture is removed once upload.png has been written beside it.
                    if (cameraImageFile.isFile() && cameraImageFile.exists()) {
                        cameraImageFile.delete();
                    }
                    break;
                }
                cancelFileChooser();
                break;
            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Any download the page triggers is handed to downloadFile, and the screen closes right after.
     */
    private class DownloadStartListener implements DownloadListener {
        @Override
        public void onDownloadStart(final String url, String userAgent,
                                    String contentDisposition, String mimetype, long contentLength) {
            downloadFile(url);
            finish();
        }
    }

    public void share(String param) {
        // The share JSON comes from a bridge call off the UI thread, so it is parsed and acted on
        // in a task run on the UI thread.
        runOnUiThread(new ShareJsonTask(this, param));
    }

    public void callScanNew() {
        // Posted to mainHandler so the scanner is opened from the UI thread.
        mainHandler.post(new OpenQrCaptureTask(this));
    }

    /**
     * 拨打电话
     */
    protected void dialPhone(String phone) {
        Intent intent = new Intent();
        // ACTION_CALL places the call directly rather than opening the dialer, and it needs the
        // CALL_PHONE permission.
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    final void sendMail(String url) {
        // Splits a mailto: url into recipient, subject, body and cc, and opens a mail app with
        // them.
        MailTo mailTo = MailTo.parse(url);
        startActivity(createShareIntent(this, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc()));
    }

    final void downloadFile(String url) {
        // The handler binds to the calling thread's looper, so DownloadRunnable runs on that
        // thread after the current message.
        new Handler().post(new DownloadRunnable(this, url));
    }

    /**
     * Plays the saved file when it exists and DownloadDao holds no records for the remote url.
     * Otherwise it streams on Wi-Fi, asks first on mobile data, and shows a toast when offline.
     */
    final void playVideo() {
        try {
            Intent intent = new Intent(GeneralWebViewActivity.this, NEVideoPlayerActivity.class);
            intent.putExtra("media_type", "videoondemand");
            intent.putExtra("decode_type", "software");
            String fileName = URLEncoder.encode("健康猜一猜.mp4", "UTF-8");
            String startUrl = "http://image.healthapp.example/videos/" + fileName;
            String savePath = AppSettings.SAVE_VIDEO_PATH + File.separator + fileName;
            if (new File(savePath).exists() && new DownloadDao(GeneralWebViewActivity.this).getInfos(startUrl).size() == 0) {
                intent.putExtra("videoPath", savePath);
            } else {
                if (NetworkUtils.isNetworkConnected(GeneralWebViewActivity.this)) {

                    // On mobile data, VideoOkListener receives the prepared intent and url, so
                    // starting playback is left to the dialog's listener.
                    if (NetworkUtils.isWifi(GeneralWebViewActivity.this))
                        intent.putExtra("videoPath", startUrl);
                    else {
                        // 非wifi网络下先提示用户确认
                        TipsDialog.showDialogTips(GeneralWebViewActivity.this, getString(R.string.network_is_under_data),
                                new VideoOkListener(this, intent, startUrl));
                        return;
                    }
                } else {
                    AppToast.showToast(GeneralWebViewActivity.this, R.string.network_not_connected_tips, AppToast.DNUSHORT);
                    return;
                }
            }
            startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void setShareIcon(final String imgPath, final String title, final String url, final String des) {
        // The share action becomes the title bar's right icon; ShareClickListener keeps the image,
        // title, url and description for when it is tapped.
        setRightIcon(R.string.icon_string_share, new ShareClickListener(this, imgPath, title, url, des), true);
    }

    /**
     * When online it records history, loads the url, updates currentUrl and toggles the score
     * page's sync icon. When offline it only shows a toast and changes nothing.
     */
    final void loadPage(String url) {
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.ToastMessage(
                    getApplicationContext(),
                    getString(R.string.network_not_connected_tips));
            return;
        }

        urlHistory[1] = urlHistory[0];
        urlHistory[0] = url;
        Log.i(TAG, "url:" + url);
        if (url != null) {
            webView.loadUrl(url);

            // Login pages are not remembered, so after login onActionReceive and onResume return
            // to the page that led there.
            if (url.endsWith("/login") || url.contains("/login?")) {
                // pass
            } else {
                currentUrl = url;
                // For a temp user with token T, a url ending in token=T is stored as token=%s.
                if (appContext.getActiveUser().isTemp()) {
                    currentUrl = url.replace(appContext.getActiveUser().getAccessToken(),
                            "%s");
                }
            }

            // Matches on the part of ShopUrls.SCORE before '?', so SCORE must contain '?'. A url
            // without that prefix clears the icon if it is shown.
            if (!TextUtils.isEmpty(currentUrl) && currentUrl.startsWith(ShopUrls.SCORE.substring(0, ShopUrls.SCORE.indexOf("?")))) {
                if (!syncIconShown) {
                    setRightIcon(R.string.icon_string_sync, new ReloadClickListener(), true);
                    syncIconShown = true;
                }
            } else if (syncIconShown) {
                clearRightIcon();
                syncIconShown = false;
            }
        }
    }

    /**
     * Reload action for the sync icon; it reloads whatever page the web view shows, and refuses
     * with a toast when offline.
     */
    class ReloadClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (!NetworkUtils.isNetworkConnected(GeneralWebViewActivity.this)) {
                ToastUtils.ToastMessage(
                        getApplicationContext(),
                        getString(R.string.network_not_connected_tips));
                return;
            }
            webView.reload();
            Log.i(TAG, "reload : " + currentUrl);
        }
    }

    private WebViewClient webViewClient = new GeneralWebViewClient(this);

    /**
     * Records behavior d5 in UserDbManager when the page title equals the shop title string.
     */
    private void recordShopVisit() {
        if (getResources().getString(R.string.shop_title_new).equals(pageTitle)) {
            UserDbManager.getInstance(GeneralWebViewActivity.this).updateUserBehavior("d5");
        } else if (getResources().getString(R.string.shopping_cart).equals(pageTitle)) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 with RESULT_OK delivers a xing_code extra to the page's get_xing_data
        // function.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String xingCode = bundle.getString("xing_code");
                // JSONObject.quote turns the code into a JavaScript string literal with quotes
                // escaped; a missing code arrives as the text null.
                webView.loadUrl("javascript:get_xing_data(" + JSONObject.quote(String.valueOf(xingCode)) + ")");
            }
        }
        AppContext appContext = (AppContext) getApplication();
        // Every result is also passed to AppContext.mTencent when it is set, and then to the
        // image-chooser handling.
        if (AppContext.mTencent != null) {
            AppContext.mTencent.onActivityResult(requestCode, resultCode, data);
        }

        imgChooserActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActionReceive(int action, Bundle data) {
        switch (action) {
            case UIBroadcastReceiver.BROADCAST_ACTION_LOGIN:
                if (currentUrl != null) {
                    loadUrlWithToken(currentUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 解析支付宝支付串
     */
    final String getAlipayString(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // Only JSON with all three keys and the expected act returns the pay string. Any other
            // input, including malformed JSON, yields the empty string.
            if (jsonObject.has("paystring") && jsonObject.has("out_trade_no")
                    && jsonObject.has("act")) {
                String act = jsonObject.optString("act");
                if (act.equals("alipay")) {
                    return jsonObject.optString("paystring");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onBackClick() {
        // The title-bar back button and the system back key share handleBack; the default action
        // runs only when it returns false.
        if (handleBack()) return;
        super.onBackClick();
    }

    /**
     * Returns true when it handled back itself. The checks run in this order: when offline, the
     * screen is allowed to close. A page-set close flag is consumed and also lets the screen
     * close. A page-set pending url is loaded instead of leaving. Otherwise it steps back in web
     * history when it can.
     */
    private boolean handleBack() {
        // Runs before the checks, so the visit is recorded on every back attempt.
        recordShopVisit();
        if (!NetworkUtils.isNetworkConnected(this)) return false;

        if (closeFlag) {
            closeFlag = false;
            return false;
        }

        if (!StringUtils.isEmpty(pendingUrl)) {
            loadPage(pendingUrl);
            pendingUrl = null;
            return true;
        }

        if (!TextUtils.isEmpty(currentUrl) && !currentUrl.contains("healthapp") && (currentUrl.contains("youku.com") || currentUrl.contains("jd.com"))) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            }
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (handleBack()) return;
        super.onBackPressed();
    }

    public void toAlipay(String json) {
    }

    private static final int SDK_PAY_FLAG = 882;

    /**
     * True only when the JSON has appid, partnerid and prepayid; malformed JSON gives false.
     */
    final boolean isWxPayParams(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            return jsonObject.has("appid") &&
                    jsonObject.has("partnerid") &&
                    jsonObject.has("prepayid");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据服务端返回的参数发起微信支付
     */
    final void startWxPay(String json) {
        // The loading dialog stays up until onResume or onDestroy dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog();
        }
        loadingDialog.show(this, getResources().getString(R.string.pay_progress));
        try {
            JSONObject jsonObject = new JSONObject(json);
            com.tencent.mm.opensdk.openapi.IWXAPI wxApi = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);
            com.tencent.mm.opensdk.modelpay.PayReq payReq = new com.tencent.mm.opensdk.modelpay.PayReq();
            payReq.appId = jsonObject.optString("appid");
            // appId and prepayId are kept for later; onResume sends wxPrepayId back to the page
            // once the per-user pay state is set.
            wxAppId = payReq.appId;
            payReq.partnerId = jsonObject.optString("partnerid");
            payReq.prepayId = jsonObject.optString("prepayid");
            wxPrepayId = payReq.prepayId;
            payReq.packageValue = jsonObject.optString("package");
            payReq.nonceStr = jsonObject.optString("noncestr");
            payReq.timeStamp = jsonObject.optString("timestamp");
            payReq.sign = jsonObject.optString("sign");
            // The app id is registered with the SDK before the request is sent.
            wxApi.registerApp(payReq.appId);
            wxApi.sendReq(payReq);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示选择图片来源的对话框
     */
    final void showUploadDialog() {
        // Bottom dialog offering album, camera and cancel; a cancel by back press or outside touch
        // goes through CancelDialogListener.
        final Dialog dialog = new Dialog(
                GeneralWebViewActivity.this,
                R.style.buttomDialog);
        dialog.setOnCancelListener(new CancelDialogListener(this));

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Display d = getWindowManager().getDefaultDisplay();
        // Setting y to the display height pushes the dialog toward the bottom edge.
        lp.y = d.getHeight();
        dialog.setContentView(R.layout.bottom_dialog_whit_button);
        Button button1 = (Button) dialog.findViewById(R.id.two_button_dialog_top_button);
        button1.setText(getResources().getString(R.string.user_card_head_photo_dialog_from_album));
        Button button2 = (Button) dialog.findViewById(R.id.two_button_dialog_center_button);
        button2.setVisibility(View.VISIBLE);
        button2.setText(getResources().getString(R.string.user_card_head_photo_dialog_from_camera));
        Button cancelBtn = (Button) dialog.findViewById(R.id.two_button_dialog_blood_button);
        cancelBtn.setText(getResources().getString(R.string.cancel));
        button1.setOnClickListener(new AlbumClickListener(this, dialog));
        button2.setOnClickListener(new CameraCaptureListener(this, dialog));
        cancelBtn.setOnClickListener(new CancelClickListener(this, dialog));
        // Not shown when the activity is finishing or the dialog is already up.
        if(!dialog.isShowing() && !isFinishing()) {
            dialog.show();
        }
        // Width is set after show so the window spans the full screen width with content height.
        dialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gson = new com.google.gson.Gson();
        appContext = (AppContext) getApplicationContext();

        setContentView(R.layout.general_webview_activity);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.shop_main_web);
        loadFailedLayout = (RelativeLayout) findViewById(R.id.load_failed);
        reloadText = (TextView) findViewById(R.id.reload_text);
        // The web view gets both clients, JavaScript, DOM storage and wide-viewport settings
        // before any page loads.
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
            webView.setWebChromeClient(chromeClient);
            WebSettings settings = webView.getSettings();
            settings.setUseWideViewPort(true); // 设定支持viewport
            settings.setLoadWithOverviewMode(true); // 将图片调整到适合webview的大小
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT); // 支持缓存

            // The app's agent string is appended to the default user agent, not substituted for
            // it.
            settings.setUserAgentString(settings.getUserAgentString() + NetworkUtils.getAgent(this));
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int name = bundle.getInt("title", 0);
            if (name != 0)
                setTitle(name);

            treasureBean = bundle.getParcelable("bean");
            // 处理百科详情的url
            if (treasureBean != null) {
                // An unread article is marked read and its read count raised by one; a bean
                // already read is left as is.
                if (!treasureBean.isRead()) {
                    treasureBean.setRead(treasureBean.getRead() + 1);
                    treasureBean.setIsRead(true);
                }
                if (TextUtils.isEmpty(treasureBean.getSubject())) {
                    treasureBean.setSubject(getString(R.string.app_name));
                }
                // The updated bean goes back to the caller through setResult with resultCode 10.
                bundle.putParcelable("bean", treasureBean);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(resultCode, intent);
                setShareIcon(treasureBean.getPic(), treasureBean.getSubject(),
                        String.format("http://www.healthapp.example/article.php?mod=show&aid=%1$s&app=1", treasureBean.getId()), "");
            }
            xingCode = bundle.getString("xing_code");
            showShare = bundle.getBoolean(SHOW_SHARE);
        }
        // showShare is true only when the bundle exists, so bundle is non-null here.
        if (showShare) {
            String des = bundle.getString(SHARE_CONTENT);
            String title = bundle.getString(SHARE_TITLE);
            setShareIcon(bundle.getString(SHARE_IMG), title, null, des);
        }

        // Pages reach JsInterface as the JavaScript object dnuApp.
        webView.addJavascriptInterface(new JsInterface(this), "dnuApp");
        webView.setDownloadListener(new DownloadStartListener());
        AppSettings settings = AppSettings.getInstance(getBaseContext());
        // Only when the hide-shop setting is still off is it set and action 24 broadcast.
        if (!settings.getHideShop()) {
            settings.setHideShop(true);
            UIBroadcastReceiver.sendBroadcast(this,
                    24,
                    null);
        }

        showClose(true);
        setNeedBroadcast(true);
    }

    /**
     * JavaScript bridge. Every method first requires ApiConfig.isOwnPage to accept pageUrl and
     * does nothing otherwise; getToken returns the string null in that case. UI work is posted to
     * mainHandler because bridge calls run on a WebView background thread.
     */
    public class JsInterface {
        /**
         * Set to the activity in onCreate; the posted tasks use it for toasts and finish.
         */
        Context context;
        final GeneralWebViewActivity activity = GeneralWebViewActivity.this;

        JsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void closeWindow() {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            mainHandler.post(new CloseWindowTask(this));
        }

        @JavascriptInterface
        public void ShareCommunity(String s) {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            share(s);
        }

        @JavascriptInterface
        public void callPhone(final String param) {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            mainHandler.post(new CallPhoneRunnable(this, param));
        }

        @JavascriptInterface
        public void setCloseFlag(int flag, String url) {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            // Any positive flag arms the close; the url, possibly null, becomes the pending back
            // target.
            closeFlag = flag > 0;
            pendingUrl = url;
        }

        @JavascriptInterface
        public String getToken() {
            // Read synchronously by the page; when no token is available it gets the literal
            // string null.
            if (appContext != null && ApiConfig.isOwnPage(pageUrl)) {
                User user = appContext.getActiveUser();
                if (user != null && user.getAccessToken() != null) {
                    return user.getAccessToken();
                }
            }
            return "null";
        }

        @JavascriptInterface
        public void updateTitleAndIcon(final String title, final String function, final String url) {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            mainHandler.post(new TitleUpdateTask(this, title, function, url));
        }

        @JavascriptInterface
        public void callScan() {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            callScanNew();
        }

        @JavascriptInterface
        public void showMessage(String message) {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            mainHandler.post(new ShowToastTask(this, message));
        }

        @JavascriptInterface
        public void gotoLogin() {
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            User activeUser = appContext.getActiveUser();
            // Login is prompted when there is no user, the user is temporary, or the current url
            // does not carry the user's token.
            if (activeUser == null || activeUser.isTemp() || !currentUrl.contains(activeUser.getAccessToken())) {
                mainHandler.post(new LoginPromptTask(this));
            }
        }
    }

    /**
     * Loads url, or when that is empty the intent's url extra or ShopUrls.Main. The user's token
     * is filled into %s and, for non-temp users, appended as query parameters; the site root is
     * left bare. Example: an own page .../cart becomes .../cart?i=1&source=app&token=T, while
     * .../item?id=5 becomes .../item?id=5&token=T.
     */
    private void loadUrlWithToken(String url) {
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
            // Fills a %s in the url with the token; a url that fails to format, such as one with
            // other % sequences, is logged and used unchanged.
            url = String.format(Locale.US, url, token);
        } catch (Exception e) {
            Logger.printThrowable(e);
        }

        if (!url.equals("http://www.healthapp.example") && !url.contains("?") && !user.isTemp()) {
            url += "?i=1&source=app";
        }

        if (!url.equals("http://www.healthapp.example") && !url.contains("token=") && !user.isTemp() && ApiConfig.isOwnPage(url)) {
            url += "&token=" + token;
        }

        // save_token is called on the page still shown, before loadPage navigates away.
        webView.loadUrl("javascript:save_token('" + token + "')");
        loadPage(url);
    }

    /**
     * 取消打开文件选择器
     */
    final void cancelFileChooser() {
        // Answers the chooser with null so the page's file input is released.
        if (fileCallback != null) {
            fileCallback.onReceiveValue(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops loading, cancels any toast and dismisses the loading dialog so none of them
        // outlive the screen.
        super.onDestroy();
        showClose(false);
        if (webView != null) {
            webView.stopLoading();
        }
        if (toast != null) {
            toast.cancel();
        }
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (handleBack()) {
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
        // The first resume loads the start url. A page left on a login screen is replaced by the
        // remembered url with the new token.
        if (currentUrl == null) {
            loadUrlWithToken(null);
        } else if (webView.getUrl().contains("/login")) {
            loadUrlWithToken(currentUrl);//重新加载上次的链接
        }
        // Seeds pageUrl with what the web view shows when nothing has set it yet; the bridge
        // checks it before acting.
        if (pageUrl == null) {
            pageUrl = webView.getUrl();
        }
        webView.onResume();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        String sn = ((AppContext) getApplication()).getActiveUser().getSn();
        AppSettings settings = AppSettings.getInstance(this);
        // The per-user pay flag is cleared before the page's Res is called, so each payment result
        // is reported once.
        if (settings.getWxPayState(sn) && !TextUtils.isEmpty(wxPrepayId)) {
            settings.setWxPayState(sn, false);
            webView.loadUrl("javascript:Res('" + wxPrepayId + "')");
        }
    }

}
