/*
 * Sends content to social platforms through ShareSDK or the Tencent QQ SDK and reports each
 * outcome as a toast. share() fills shareUrl and shareTitle with defaults when null, then picks a
 * platform method by destination and by whether both title and url were given. Platform callbacks
 * post a localized result string to ShareMessageHandler, which shows it on the handler's thread.
 * On completion, a share record carrying the current shareUrl is sent to the server. One instance
 * lives for the process, and some paths swap its context for the activity in front, so later calls
 * use that activity.
 */
package com.mirelor.third.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.whatsapp.WhatsApp;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.bean.UploadRequest;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.FileUploader;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.main.DataUrls;
import com.mirelor.user.main.UserApiUrls;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class ShareClient {
    
    /**
     * Created by getInstance from the first context passed; that context is kept until a method
     * replaces it.
     */
    private static ShareClient client;
    private final String logTag = "MirelorShareClient";

    private final String siteUrl = "http://www.share-site.example";
    /**
     * Written by share() and shareQQ() and read by notifyShareRecord, so a record reports the url
     * of the most recent share call rather than the one whose callback fired.
     */
    String shareUrl;
    private String shareTitle;
    /**
     * Package-visible so ShareMessageHandler can toast on it; shareWeChatImage and
     * uploadAndShareQQ may reassign it to the current activity.
     */
    Context context;
    private String lastImagePath;
    private PlatformShareListener platformListener;
    /**
     * Built by the no-argument Handler constructor during field initialization, so messages run on
     * the looper of the thread that first calls getInstance.
     */
    private Handler messageHandler = new ShareMessageHandler(this);
    
    
    
    private ShareClient(Context context){
        this.context = context;
        this.shareTitle = this.context.getResources().getString(R.string.title);
        platformListener = new PlatformShareListener();
    }
    
    /**
     * Turns ShareSDK platform results into toast messages through messageHandler; only a completed
     * share also sends the server-side share record.
     */
    private class PlatformShareListener implements PlatformActionListener{

        @Override
        public void onCancel(Platform platform, int action) {
            Message msg = messageHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.share_canceled);
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onComplete(Platform platform,int action,HashMap<String,Object> hashMap) {
            Message msg = messageHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.share_completed);
            messageHandler.sendMessage(msg);
            notifyShareRecord();
        }

        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            Log.i("share_dev","throwable:"+throwable.getMessage());
            Message msg = messageHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.share_failed);
            messageHandler.sendMessage(msg);
        }
    }
    
    
    /**
     * Same result-to-toast mapping as PlatformShareListener, for shares sent directly through the
     * Tencent SDK's shareToQQ.
     */
    private class QQShareListener implements IUiListener{

        @Override
        public void onCancel() {
            Message msg = messageHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.share_canceled);
            messageHandler.sendMessage(msg);
        }

        @Override
        public void onComplete(Object o) {
            Message msg = messageHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.share_completed);
            messageHandler.sendMessage(msg);
            notifyShareRecord();
        }

        @Override
        public void onError(UiError uiError) {
            Message msg = messageHandler.obtainMessage();
            msg.obj = context.getResources().getString(R.string.share_failed);
            messageHandler.sendMessage(msg);
        }
    }
    
    /**
     * 记录用户的分享次数。
     */
    private void notifyShareRecord(){
        Log.i(logTag, "onShareSuccess");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("url", shareUrl);
        params.put("kind", "1");
        // The request always sends kind "1" with the current shareUrl; ShareRecordCallback only
        // logs the reply, so a failed record is never retried.
        VolleyNetClient.getClient(context).requestJsonDataNew(UserApiUrls.SHARE_RECORD, params, true, new ShareRecordCallback(this));
    }

    /**
     * Shares to a WeChat chat: a null imagePath sends shareUrl as shareType 1, otherwise the local
     * file at imagePath is sent as shareType 2.
     */
    private void shareWeChatImage(String imagePath,String shareContent){
        // If the held activity is no longer in front, the current activity replaces it before
        // ShareSDK is initialized with it; a non-activity context is left as is.
        if(context instanceof Activity){
            Activity a = (Activity)context;
            if(AppManager.getAppManager().currentActivity() != a){
                context = AppManager.getAppManager().currentActivity();
            }
        }
        ShareSDK.initSDK(context);
        Wechat.ShareParams sp = new Wechat.ShareParams();
        
        if(imagePath == null){
            sp.shareType = 1;
            sp.url = shareUrl;
        }else{
            sp.shareType = 2;
            sp.imagePath = imagePath;
        }
        sp.title = shareTitle;
        sp.text = shareContent;
        
        Platform weChat = ShareSDK.getPlatform(context, Wechat.NAME);
        weChat.setPlatformActionListener(platformListener);
        weChat.share(sp);
    }
    
    /**
     * Sends a WeChat chat link card as shareType 4. The preview uses imageurl as a remote url or,
     * when null, the bundled logo in local storage.
     */
    private void shareWeChatLink(String imageurl,String title,String url,String shareContent){
        ShareSDK.initSDK(context);
        Wechat.ShareParams sp = new Wechat.ShareParams();
        sp.shareType = 4;
        
        if(imageurl == null){
            sp.imagePath = getLogoImagePath();
        }else{
            sp.imageUrl = imageurl;
        }

        sp.url = url;
        sp.title = title;
        sp.text = shareContent;
        
        Platform weChat = ShareSDK.getPlatform(context, Wechat.NAME);
        weChat.setPlatformActionListener(platformListener);
        weChat.share(sp);
    }

    /**
     * Reached when title or url is null. A file path shares the image; otherwise a link card goes
     * out with a fixed remote thumbnail and shareTitle as both title and text.
     */
    private void shareWeChatMoments(String filePath, String url, String shareContent){
        ShareSDK.initSDK(context);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        
        if(filePath != null){
            sp.shareType = 2;
            sp.imagePath = filePath;
            sp.title = shareTitle;
            sp.text = shareContent;
        }else{
            sp.shareType = 4;
            sp.imageUrl = "http://pic.9ht.com/up/2015-4/201542316225.jpg";
            sp.url = url;
            sp.text = shareTitle;
            sp.title = shareTitle;
        }        
        
        Platform wechatmoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
        wechatmoments.setPlatformActionListener(platformListener);
        wechatmoments.share(sp);
    }
    
    /**
     * Title and shareContent are joined by a newline into the single title field, so "Report" and
     * "See more" become "Report\nSee more".
     */
    private void shareWeChatMomentsLink(String imageurl,String title,String url,String shareContent){
        ShareSDK.initSDK(context);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.shareType = 4;
        
        if(imageurl != null){
            sp.imageUrl = imageurl;
        }else{
            sp.imagePath = getLogoImagePath();
        }
        sp.url = url;
        sp.title = title + "\n" + shareContent;
        
        Platform wechatmoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
        wechatmoments.setPlatformActionListener(platformListener);
        wechatmoments.share(sp);
    }
    
    private void shareQQDirect(String imagePath,String shareText){
        ShareSDK.initSDK(context);
        cn.sharesdk.framework.Platform.ShareParams sp=new cn.sharesdk.framework.Platform.ShareParams();

        sp.setTitle(shareTitle);    //分享标题
        sp.setSite(context.getResources().getString(R.string.title));    //自定义站点名字
        sp.setTitleUrl(shareUrl);    //出现在QQ客户端里 显示的网址((加上http://)
        sp.setText(shareText);    //要分享的文字

        if(imagePath != null){
            if(imagePath.startsWith("http://")){
                sp.setImageUrl(imagePath);//网络地址
            }else{
                sp.setImagePath(imagePath);
            }
        }else{
            imagePath = getLogoImagePath();
            sp.setImagePath(imagePath);    //要分享的图标的路径
        }
        Platform qqzone =  ShareSDK.getPlatform(context, QQ.NAME);
        qqzone.setPlatformActionListener(platformListener);
        qqzone.share(sp);
    }

    /**
     * Sends a local image through the Tencent SDK; context is cast to Activity, so it must be one
     * when this runs.
     */
    private void shareQQImage( String localImgPath ) {
        Bundle params = new Bundle();
        params.putString("imageLocalUrl", localImgPath);
        params.putString("appName", context.getResources().getString(R.string.title));
        params.putInt("req_type", 5);

        AppContext.mTencent.shareToQQ((Activity)context, params, new QQShareListener());
    }

    /**
     * News-style QQ share through the Tencent SDK carrying title, summary and target url, with the
     * same Activity cast as shareQQImage.
     */
    private void shareQQNews(String imageirl,String title, String targeturl, String summary ){

        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targeturl);

        if (!TextUtils.isEmpty(imageirl)) {
            params.putString("imageUrl", imageirl);
        }else{
            params.putString("imageLocalUrl", getLogoImagePath());
        }
        params.putString("imageUrl", imageirl);
        params.putString("appName", context.getResources().getString(R.string.title));

        AppContext.mTencent.shareToQQ((Activity)context, params, new QQShareListener());
    }

    /**
     * 分享到qq空间
     * @param title
     * @param url
     */
    final void shareQZone(String imagePath,String url,String title){
        ShareSDK.initSDK(context);
        cn.sharesdk.framework.Platform.ShareParams sp=new cn.sharesdk.framework.Platform.ShareParams();
        // The heading is shareTitle, while the title argument becomes the body text and url
        // becomes the link behind the heading.
        sp.setTitle(shareTitle);
        sp.setTitleUrl(url);
        sp.setText(title);
        if(!TextUtils.isEmpty(imagePath)){
            if(imagePath.startsWith("http://")){
                sp.setImageUrl(imagePath);//网络地址
            }else{
                sp.setImagePath(imagePath);
            }
        }
        
        sp.setSite(context.getResources().getString(R.string.title));
        sp.setSiteUrl(shareUrl);
        cn.sharesdk.framework.Platform qqzone =  ShareSDK.getPlatform(context, QZone.NAME);
        qqzone.setPlatformActionListener(platformListener);
        qqzone.share(sp);
    }
    
    /**
     * Uploads the local image first; ShareResultCallback shares to QZone once the upload returns,
     * and the loading dialog stays up until then.
     */
    private void uploadAndShareQQ(String imagePath,String text){
        LoadingDialog  progressDialog = LoadingDialog.getInstance();
        if(context instanceof Activity){
            Activity a = (Activity)context;
            if(AppManager.getAppManager().currentActivity() != a){
                context = AppManager.getAppManager().currentActivity();
            }
        }
        progressDialog.show(context, context.getString(R.string.prepare_share));
        AppContext app = (AppContext)context.getApplicationContext();
        // Requires a logged-in user in AppContext, whose sn is sent with the upload.
        String sn = app.getActiveUser().getSn();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sn", sn);
        params.put("dnd", String.valueOf(1));
        UploadRequest uploadRequest = new UploadRequest(app, DataUrls.UPLOAD_PIC, params, imagePath);
        FileUploader.uploadFile(uploadRequest, new ShareResultCallback(this,progressDialog,imagePath,text));
    }
    
    /**
     * Sina Weibo gets the url appended directly to the text, so "Hello " with url "u" becomes
     * "Hello u".
     */
    private void shareSinaWeibo(String imagePath,String shareText){
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.text = shareText + shareUrl;
        if(imagePath != null){
            if(imagePath.startsWith("http://")){
                sp.imageUrl = imagePath;
            }else{
                sp.imagePath = imagePath;
            }
        }
        sp.setTitleUrl(shareUrl); 
        sp.setUrl(shareUrl);
        Platform sinaweibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        sinaweibo.setPlatformActionListener(platformListener);
        sinaweibo.share(sp);
        notifyShareRecord();
    }

    /**
     * Returns the logo path in the app image directory, copying the asset when it is not found; a
     * failed copy is only logged, and the path is still returned.
     */
    private String getLogoImagePath(){
        String iconPath = "mirelor_logo.png";
        if("doctor".equals("patient")){
            iconPath = "mirelor_doc_logo.png";
        }
        if(!new File(iconPath).exists()){
            try {
                FileUploader.copyAssetToSD(context, iconPath);
            } catch (IOException e) {
                Logger.printThrowable(e);
            }
        }
        return NetworkUtils.getImageFileDir(context)+iconPath;
    }
    

    private void shareWhatsApp(String imagePath,String shareText){
        WhatsApp.ShareParams sp = new WhatsApp.ShareParams();


        sp.setImagePath(imagePath);
        Platform whatsApp = ShareSDK.getPlatform(context, WhatsApp.NAME);
        whatsApp.setPlatformActionListener(platformListener);
        whatsApp.share(sp);
        notifyShareRecord();
    }

    /**
     * shareTitle fills the email's title field; an attachment is set only when imagePath is given.
     */
    private void shareEmail(String imagePath,String shareText){
        Email.ShareParams sp = new Email.ShareParams();
        sp.title = shareTitle;
        sp.text = shareText;
        if(imagePath != null){
            sp.imagePath = imagePath;
        }

        Platform email = ShareSDK.getPlatform(context, Email.NAME);
        email.setPlatformActionListener(platformListener);
        email.share(sp);
    }

    /**
     * Only the first call's context is stored; later arguments are ignored and return the same
     * instance.
     */
    public static ShareClient getInstance(Context context){
        if(client == null){
            client = new ShareClient(context);
            ShareSDK.initSDK(context);
        }
        return client;
    }
    
    public static final String DEFAULT_SHARE_IMG = "http://pic.9ht.com/up/2015-4/201542316225.jpg";
    /***
     * 分享函数
     *
     * @param shareEnum 分享类型
     * @param imagePath 图片路径，若为网络图片前面加http://
     * @param title 标题
     * @param url 分享url
     * @param shareText 要分享的文本
     */
    public void share(MirelorShareEnum shareEnum,String imagePath,String title,String url,String shareText){
        lastImagePath = imagePath;
        // A null url falls back to the site url and a null title to the app title; these fields
        // feed the platform methods and the share record.
        if(url != null){
            shareUrl = url;
        }else{
            shareUrl = siteUrl;
        }

        if(title != null){
            shareTitle = title;
        }else{
            shareTitle = context.getResources().getString(R.string.title);
        }

        // Most destinations branch on whether both title and url were given: both set means a link
        // share, otherwise an image or plain share. SHARE_NONE matches no branch.
        if(shareEnum == MirelorShareEnum.SHARE_WECHAT){
            if((title != null) && (url != null)){
                shareWeChatLink(imagePath,title,url,shareText);
            }else{
                shareWeChatImage(imagePath,shareText);
            }
            
        }else if(shareEnum == MirelorShareEnum.SHARE_WECAHTMOMENT){
            if((title != null) && (url != null)){
                shareWeChatMomentsLink(imagePath,title,url,shareText);
            }else{
                shareWeChatMoments(imagePath,url,shareText);
            }
        }else if(shareEnum == MirelorShareEnum.SHARE_QQ){
            // shareText must not be null here. Text equal to the plug_mirelor string selects an
            // image-only share.
            if (shareText.equals(context.getResources().getString(R.string.plug_mirelor))) {
                shareQQImage(imagePath);
            }else if(title != null && url != null){
                shareQQNews(imagePath,title,url,shareText);
            }else{
                shareQQDirect(imagePath,shareText);
            }
            notifyShareRecord();
        }else if(shareEnum == MirelorShareEnum.SHARE_QZONE){
            if(title != null && url != null ){
                // An empty shareText is replaced by the app name as the QZone body text.
                shareQZone(imagePath,url,TextUtils.isEmpty(shareText)?context.getString(R.string.app_name):shareText);
            }else{
                // Without a link, the image is uploaded first so the QZone post can point at its
                // hosted url.
                uploadAndShareQQ(imagePath,shareText);
            }
        }else if(shareEnum == MirelorShareEnum.SHARE_SINA){
            // Weibo text falls back to the title when shareText is empty; for example, title
            // "Daily report" with shareText "" sends "Daily report" followed by the url.
            if(TextUtils.isEmpty(shareText)){
                shareText = title;
            }
            shareSinaWeibo(imagePath,shareText);
        }else if(shareEnum == MirelorShareEnum.SHARE_EMAIL){
            shareEmail(imagePath,shareText);
        }else if(shareEnum == MirelorShareEnum.SHARE_WHATS_APP){
            shareWhatsApp(imagePath,shareText);
        }
    }

    /**
     * 短信分享
     * @param shareText
     */
    public void shareMessage(String shareText){
        ShortMessage.ShareParams message = new ShortMessage.ShareParams();
        message.text = shareText;
        Platform shortMessage = ShareSDK.getPlatform(context, ShortMessage.NAME);
        shortMessage.setPlatformActionListener(platformListener);
        shortMessage.share(message);
    }

    public void shareMessage(String shareText , int i ){
        ShortMessage.ShareParams message = new ShortMessage.ShareParams();
        message.text = shareText ;
        // No listener is attached here, so this variant shows no result toast and sends no share
        // record.
        ShareSDK.getPlatform(context, ShortMessage.NAME).share(message);
    }

    public void shareQQ(String body , String rightJumpUrl , int body_type ){
        // Setting shareUrl first makes the later share record report rightJumpUrl.
        shareUrl = rightJumpUrl;
        shareQQNews("http://pic.9ht.com/up/2015-4/201542316225.jpg", body, rightJumpUrl, "");
    }

    /**
     * A null image path makes shareWeChatImage send shareUrl as a link with body as its text.
     */
    public void shareWeiChat(String body){
        shareWeChatImage(null, body);
    }
}
