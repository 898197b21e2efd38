/*
 * Base screen for in-app web pages. onCreate inflates the shared article layout, binds the header
 * and footer views, and sets up the WebView with JavaScript, DOM storage, an extended user agent
 * and a JsBridge exposed as "dnuApp". Bridge calls and "toApp:" alert commands act only when
 * ApiConfig.isOwnPage(pageUrl) holds. Alert commands are routed by onJsAlertNew to activity jumps,
 * WeChat payment or phone calls. Subclasses fill in empty hooks such as share, setCloseFlagNew,
 * updateTitleAndIconNew and bottomClick; onResume reports a finished payment back to the page.
 */
package com.mirelor.doctor.information.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.ObservableWebView;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.shop.net.bean.ShopRedirect;
import com.mirelor.user.db.bean.User;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： WebView基类<br>
 * 功能：1.String url ： 加载的地址<br>
 *      2.void gotoLogin() ：JS接口，跳转到登录 <br>
 *      3.String getToken()  ：JS接口，获取token<br>
 *      4.void updateTitleAndIcon()  ：更新界面的标题，图标 <br>
 *      5.void setCloseFlag()  ：设置关闭标志 <br>
 *      6.void showMessage(String msg)  ：JS接口，展示消息 <br>
 *      7.void ShareCommunity() : JS接口，分享 <br>
 */
public class WebBaseActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "BaseActivity";

	private AppContext appContext;
	/** 标题 */
	protected TextView titleView;
	/** 日期 */
	protected TextView dateView;
	/** 分享 */
	protected IconTextView shareIcon;
	/** 正文 */
	public ObservableWebView webView;
	/** 重新加载 */
	private TextView reloadText;
    /** 底部按钮 */
	protected TextView bottomButton;
	/**
	 * Alert text starting with this prefix is a command for the app; any other alert text is shown
	 * as a toast.
	 */
	private static final String JS_KEYWORD = "toApp:";

	protected String url;				// 加载的地址

    /**
     * The page the web view shows (the one this screen opened, until the web view reports a page start);
     * the bridge and the page's toApp: alerts serve only the app's own pages.
     */
    volatile String pageUrl;

    /**
     * Created in onCreate; it parses alert payloads into ShopRedirect.
     */
    private Gson gson;

    /**
     * Replaced by every parsed redirect alert; its call field is cleared once the number has been
     * dialled.
     */
    private ShopRedirect jsCallMessage = new ShopRedirect();

	/** 阅读数*/
	public TextView readCountView;
	/** 收藏数 */
	public TextView favoriteCountView;
    /** 收藏图标 */
    protected IconTextView favoriteIcon;

	private WebSettings webSettings; 	// webview设置

	private Toast toast; 				// Toast
	/** 返回图标 */
	protected IconTextView backIcon;
	/** 调节图标 字号调节 */
	protected IconTextView textSizeIcon;

	/**
	 * Built when the activity is constructed, so Runnables posted to it run on the main thread.
	 * Bridge methods are called on a WebView background thread and post UI work here.
	 */
	public Handler handler = new Handler();

	private LinearLayout topLayout;
	private LinearLayout bottomLayout;
	private LinearLayout topRootLayout;

    protected Runnable pendingTask;

    /**
     * Static, so it holds the app id of the latest payment from any instance and other classes can
     * read it.
     */
    public static String wxAppId;
    /**
     * Set by startWxPay and read in onResume to tell the page which payment has finished.
     */
    private String wxPrepayId;

    protected ProgressBar progressBar;

    private LoadingDialog progressDialog;

    /**
     * Every method returns early, or returns "null" in getToken, unless pageUrl passes isOwnPage.
     * setCloseFlag, ShareCommunity, callScan and updateTitleAndIcon run their hooks directly on
     * the bridge thread, so overrides must switch to the main thread before touching views.
     */
    public class JsBridge{
        Context context;
        JsBridge(Context con){
            context = con;
        }

        @JavascriptInterface
        public void setCloseFlag(int closeFlag, String canGoBack){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            setCloseFlagNew(closeFlag, canGoBack);
        }
        @JavascriptInterface
        public void callPhone(final String phoneNum){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            // The number is passed unchanged; dialling happens on the main thread.
            handler.post(new CallPhoneRunnable(this, phoneNum));
        }

        @JavascriptInterface
        public void showMessage(final String str){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            handler.post(new ToastRunnable(this, str));
        }

        @JavascriptInterface
        public void gotoLogin(){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            handler.post(new LoginRedirectTask(this));
        }

        @JavascriptInterface
        public String getToken(){
            // The page always receives a string: the literal "null" stands for no user, no token
            // or a page that is not the app's own, never a JavaScript null.
            AppContext appContext = (AppContext) context.getApplicationContext();
            if (appContext != null && ApiConfig.isOwnPage(pageUrl)) {
                User activeUser = appContext.getActiveUser();
                if (activeUser != null && activeUser.getAccessToken() != null) {
                    return activeUser.getAccessToken();
                } else {
                    return "null";
                }
            }
            return "null";
        }

        @JavascriptInterface
        public void closeWindow(){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            handler.post(new CloseWindowRunnable(this));
        }

        @JavascriptInterface
        public void ShareCommunity(String value){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            share(value);
        }

        @JavascriptInterface
        public void callScan(){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            callScanNew();
        }

        @JavascriptInterface
        public void updateTitleAndIcon(String str, String icon, String buttonFlag){
            if (!ApiConfig.isOwnPage(pageUrl)) return;
            updateTitleAndIconNew(str, icon, buttonFlag);

        }


    }

    /**
     * Empty hook for subclasses; it is called on the bridge thread.
     */
    public void share(String content){

    }

    public void callScanNew(){

    }

    /** 供子类实现 */
    public void setCloseFlagNew(int closeFlag,String canGoBack){

    }
    /** 供子类实现，更新图标和使用新图标 */
    public void updateTitleAndIconNew(String str, String icon, String titleIndex){

    }

    /**
     * ACTION_CALL dials at once, without the dialer confirming. Without the CALL_PHONE permission
     * startActivity throws a SecurityException. Example: "123" becomes the URI "tel:123".
     */
    protected void callPhone(String phoneNum){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phoneNum));
        startActivity(intent);
    }

	protected WebChromeClient chromeClient = new WebBaseChromeClient(this);

	/**
	 * The message/rfc822 type limits the chooser to email apps; cc goes in as a single string.
	 */
	private Intent createEmailIntent(Context context,final String to, final String subject, final String body, final String cc) {
	    final Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
	    intent.putExtra(Intent.EXTRA_TEXT, body);
	    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    intent.putExtra(Intent.EXTRA_CC, cc);
	    intent.setType("message/rfc822");
	    return intent;
	}

	/**
	 * MailTo.parse throws a ParseException when the text is not a mailto: URI.
	 */
	final void sendEmail(final String mailto) {
	    final MailTo ml = MailTo.parse(mailto);

	    startActivity(createEmailIntent(this, ml.getTo(), ml.getSubject(), ml.getBody(), ml
	            .getCc()));
	}

	protected WebViewClient viewClient = new WebBaseViewClient(this);

    /** 底部点击事件
     * @param view 底部点击控件
     * */
    protected void bottomClick(View view){
    }

    /** 返回webview 父容器 */
    protected View getRootView(){
        // Returns the layout inflated in onCreate; before onCreate it is null.
        return contentView;
    }


    protected View contentView;//webview 父容器


    /**
     * 显示上边布局
     */
    protected void showTopLayout() {
        this.topLayout.setVisibility(View.VISIBLE);

    }
    /**
     * 显示底部布局
     */
    protected void showBottomLayout() {
        this.bottomLayout.setVisibility(View.VISIBLE);
    }

    boolean bottomButtonVisible ;

    /**
     * 显示底部按钮
     */
    protected void showBottomButton() {
        this.bottomButton.setVisibility(View.VISIBLE);
        // Records the button state so other code can check it without querying the view.
        this.bottomButtonVisible = true;
    }

    public void animateTopRootIn() {
        Animation top_in = AnimationUtils.loadAnimation(this, R.anim.pop_top_in);
        // setFillAfter keeps the final frame after the animation; without it the bar would snap
        // back to its start position.
        top_in.setFillAfter(true);
        topRootLayout.startAnimation(top_in);
    }

    public void animateTopRootOut() {
        Animation topOut = AnimationUtils.loadAnimation(this, R.anim.pop_top_out);
        topOut.setFillAfter(true);
        topRootLayout.startAnimation(topOut);

    }

    private void initWebView(){
        webView.setBackgroundColor(Color.parseColor("#F8F8F8"));

        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(viewClient);

        // 获取webview 的相关属性值
        webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);//可用JS
        webSettings.setDomStorageEnabled(true);//设置适应Html5 的一些方法
        webSettings.setSupportZoom(true);//支持缩放

        // The app's agent text is appended to the default user agent, so the server still sees the
        // browser part.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + NetworkUtils.getAgent(this));

        webSettings.setLoadWithOverviewMode(true);//自适应

        // Page scripts reach the bridge under this name, for example window.dnuApp.getToken().
        webView.addJavascriptInterface(new JsBridge(this), "dnuApp");
        // 有网络时不使用缓存，无网络时优先使用缓存
        webSettings.setCacheMode(NetworkUtils.isNetworkConnected(this)?WebSettings.LOAD_NO_CACHE:WebSettings.LOAD_CACHE_ELSE_NETWORK);

    }

    @Override
    public void onClick(View view) {
        this.bottomClick(view);
    }

    public WebSettings getWebSetting(){
        return webSettings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before any findViewById call, and initWebView runs last because it
        // needs webView. The failure layout starts hidden.
        super.onCreate(savedInstanceState);
        gson=new Gson();
        contentView = LayoutInflater.from(this).inflate(R.layout.docinfo_article_activity,null);
        setContentView(contentView);

        webView = (ObservableWebView) findViewById(R.id.article_content_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView = (TextView) findViewById(R.id.tv_name);
        dateView = (TextView) findViewById(R.id.tv_date_time);
        readCountView = (TextView) findViewById(R.id.tv_read);
        favoriteCountView = (TextView) findViewById(R.id.tv_favorite);
        textSizeIcon = (IconTextView) findViewById(R.id.itv_scale_textsize);
        backIcon = (IconTextView) findViewById(R.id.itv_back);
        favoriteIcon = (IconTextView) findViewById(R.id.itv_favorites);
        shareIcon = (IconTextView) findViewById(R.id.itv_share);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        topRootLayout = (LinearLayout) findViewById(R.id.ll_top_root);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomButton = (TextView) findViewById(R.id.tv_bottom_button);
        backIcon.setOnClickListener(this);
        textSizeIcon.setOnClickListener(this);
        favoriteIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        appContext = (AppContext) getApplicationContext();
        loadFailedLayout = (RelativeLayout)findViewById(R.id.load_failed);
        loadFailedLayout.setVisibility(View.GONE);
        reloadText = (TextView)findViewById(R.id.reload_text);
        initWebView();
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops loading and cancels the toast and the payment dialog, so none of them outlive the
		// screen.
		if(webView != null)
			webView.stopLoading();
		if(toast != null)
			toast.cancel();
        if(progressDialog != null){
            progressDialog.dismiss();
        }
	}

	/**
	 * True only when all three keys are present. Text that is not JSON is logged and gives false.
	 * Example: {"call":"123"} gives false and is treated as a redirect message.
	 */
	private boolean isWxPayJson(String json){
        try{
            JSONObject jsonObject = new JSONObject(json);
            if(jsonObject.has("appid") && jsonObject.has("partnerid") && jsonObject.has("prepayid")){
                return true;
            }
        }catch(JSONException  e){
            Logger.printThrowable(e);
        }

        return false;
    }

    /**
     * The dialog shown here stays up until onResume dismisses it on return. Missing fields become
     * "" through optString, and the app id is registered before the request is sent.
     */
    private void startWxPay(String json){
        if(progressDialog == null){
            progressDialog = new LoadingDialog();
        }
        progressDialog.show(this, getResources().getString(R.string.pay_progress));

        try{
            JSONObject jsonObject = new JSONObject(json);
            com.tencent.mm.opensdk.openapi.IWXAPI api = com.tencent.mm.opensdk.openapi.WXAPIFactory.createWXAPI(this, null);

            com.tencent.mm.opensdk.modelpay.PayReq payRequest = new com.tencent.mm.opensdk.modelpay.PayReq();
            payRequest.appId = jsonObject.optString("appid");
            wxAppId = payRequest.appId;
            payRequest.partnerId = jsonObject.optString("partnerid");
            payRequest.prepayId = jsonObject.optString("prepayid");
            wxPrepayId = payRequest.prepayId;
            payRequest.packageValue = jsonObject.optString("package");
            payRequest.nonceStr = jsonObject.optString("noncestr");
            payRequest.timeStamp = jsonObject.optString("timestamp");
            payRequest.sign = jsonObject.optString("sign");

            api.registerApp(payRequest.appId);
            api.sendReq(payRequest);

        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
    }

	/**
	 * Every alert is confirmed and true is returned, so the WebView shows no dialog of its own.
	 * Prefixed commands from other pages are dropped silently. Commands are tried in order:
	 * activity jump, then payment JSON, then a ShopRedirect parse. A payload that is not JSON
	 * makes gson throw JsonSyntaxException, which is not caught here.
	 */
	public boolean onJsAlertNew(WebView view, final String url, String message,
                                   final JsResult result) {
		message.trim();
		if(message.startsWith(JS_KEYWORD)){
			// Strips the prefix: "toApp:{...}" becomes "{...}"; replaceFirst takes a regex, and
			// the prefix holds no special characters.
			String m = message.replaceFirst(JS_KEYWORD, "");
			if(!StringUtils.isEmpty(m) && ApiConfig.isOwnPage(pageUrl)) {
                Log.d(TAG, "onJsAlert1:" + m);
                // When jumpActivity handles the message, nothing else is tried.
                if(NetworkUtils.jumpActivity(m, this)) {
                    result.confirm();
                    return true;
                }

                if(isWxPayJson(m)){
                    startWxPay(m);
                }else{
                    jsCallMessage = gson.fromJson(m, ShopRedirect.class);
                    Log.d(TAG, "messaeg:" + jsCallMessage);
                    if(jsCallMessage.getCall() != null) {
                        StringBuilder nativeToPhone = new StringBuilder(jsCallMessage.getCall());
                        jsCallMessage.setCall(null);
                        if (nativeToPhone != null) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + nativeToPhone.toString()));
                            startActivity(intent);
                        }
                    }
                }
            }
		}else{
			if (toast != null) {
                toast.cancel();
            }
	        // The previous toast is cancelled first, so quick alerts replace each other instead of
	        // queueing.
	        toast = Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT);
	        toast.show();
		}
		// Confirming releases the page script, which waits on alert() until the result is
		// confirmed.
		result.confirm();// 提交结果
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses the WebView's processing along with the activity; onResume undoes it.
		webView.onPause();
	}

	public void onReceivedTitleNew(WebView view, String title){

	}

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // On the first resume pageUrl is taken from the WebView. If nothing has loaded yet, getUrl
        // can give null and the next resume tries again.
        if(pageUrl == null){
            pageUrl = webView.getUrl();
        }
        // Closes the payment dialog when returning from the payment app.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        User user = ((AppContext)this.getApplication()).getActiveUser();
        if(user != null){
            String sn = user.getSn();
            AppSettings settings = AppSettings.getInstance(this);
            // When this user's stored pay flag is set and a prepay id exists, the flag is cleared
            // first so the result is reported only once. The page's Res function is then called,
            // for example javascript:Res('abc').
            boolean flag = settings.getWxPayState(sn);
            if(flag && !TextUtils.isEmpty(wxPrepayId)){
                settings.setWxPayState(sn, false);
                webView.loadUrl("javascript:Res('" + wxPrepayId + "')");
            }
        }
    }

    RelativeLayout loadFailedLayout;

	/**
	 * Loads about:blank so the WebView's own error page is not left showing, then swaps in the
	 * failure layout. A new retry listener bound to failingUrl replaces the old one on each error.
	 */
	public void onReceivedErrorNew(WebView view,
                                   int errorCode, String description, String failingUrl) {

		/** 加载失败或请求无网络弹出提示 **/
		webView.loadUrl("about:blank");
		webView.setVisibility(View.GONE);
		loadFailedLayout.setVisibility(View.VISIBLE);
	    reloadText.setOnClickListener(new RetryClickListener(this,failingUrl));
	}



}
