/*
 * Drives a screenshot share. A constructor shows the share popup over contentView, and
 * setShareContent stores the view and texts. A tap in the popup then captures the view or screen
 * on the main thread, adds an optional watermark, saves a PNG and hands its path to ShareClient.
 * ShareCallback keeps the progress dialog in step with those stages. setShareContent must be
 * called before the user taps, since the listener reads shareView, imagePath and the texts at tap
 * time; with no view set, the stored imagePath is shared without a capture.
 */
package com.mirelor.third.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.third.share.sharetnbz.UploadImage;

/**
 * 分享管理类，负责控制分享功能
 * <br>
 * 使用步骤：
 * 1. 创建ShareManager 对象
 * 2. 调用 setShareContent方法，设置分享参数
 *
 */
public class ShareManager {

    /**
     * Shared directly when shareView is null; only the five-argument setShareContent sets it.
     */
    String imagePath;

    /**
     * 是否去掉水印，设置后水印不再添加
     */
    boolean noWatermark = false;

    /**
     * 是否截全屏
     */
    private boolean fullScreenShot = false;
    /**
     * Bound to the main looper so the capture runs on the UI thread whichever thread calls
     * captureAndShare.
     */
    private Handler mainHandler ;
    Activity activity;
    View shareView;
    ShareCallback shareCallback;
    private LoadingDialog progressDialog;
    private String shareTitle;
    private String shareText;
    private String shareUrl;

    /**
     * 分享管理类，负责控制分享功能。
     * @param act
     *            分享的上下文
     * @param contentView
     *            分享时要截图的内容view
     */
    public ShareManager(Activity act, View contentView) {
        // A null activity returns before init, so no popup is shown and shareCallback stays null.
        if (act == null) {
            return;
        }
        // A child activity is replaced by its parent, which is then used for the popup, dialogs
        // and screenshots.
        if(act.getParent() != null){
            act = act.getParent();
        }
        this.activity = act;
        // init must run before the listener is installed, because a tap uses shareCallback and
        // mainHandler.
        init();
        SharePopupWindow popupWindow = new SharePopupWindow(act);

        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popupWindow.setOnShareItemClickListener(new ShareItemClickListener(this,activity));
    }

    /**
     * ShareManager
     * 分享管理类，负责控制分享功能。
     *
     * @param act
     *            分享的上下文
     * @param contentView
     *            分享时要截图的内容view
     * @param fullScreenShot
     *            是否截全屏
     */
    public ShareManager(Activity act, View contentView, boolean fullScreenShot) {
        if (act == null) {
            return;
        }


        if(act.getParent() != null){
            act = act.getParent();
        }
        this.activity = act;
        this.fullScreenShot = fullScreenShot;
        init();
        SharePopupWindow popupWindow = new SharePopupWindow(act);

        popupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // This listener always requests a full-screen capture.
        popupWindow.setOnShareItemClickListener(new ScreenshotShareClickListener(this,activity));
    }

    /**
     * 根据分享的内容（view）和要分享的图标路径，合成最终的图片
     *
     * @param background
     * @param watermark
     * @return
     */
    final Bitmap composeWatermark(Bitmap background, Bitmap watermark) {

        if (background == null) {
            return null;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        // create the new blank bitmap
        // 创建一个新的和SRC长度宽度一样的位图
        int waterWidth = 0;
        int waterHeight = 0;
        if (watermark != null) {
            waterWidth = watermark.getWidth();
            waterHeight = watermark.getHeight();
        }
        // The result takes the background's size, so a larger watermark is clipped: a 100x100
        // watermark at offset 20 on an 80x80 screenshot shows only its top-left 60x60.
        Bitmap newb = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newb);

        if (watermark == null) {//如果水印图标为空，直接背景白色
            cv.drawColor(activity.getResources().getColor(R.color.RGB_FFFFFF));
        }
        // draw background into
        cv.drawBitmap(background, 0, 0, null);
        // draw watermark into
        if (watermark != null) {
            // The watermark is drawn over the background, 20 px from the top and left edges.
            cv.drawBitmap(watermark, 20, 20, null);
        }
        // save all clip
        cv.save(Canvas.ALL_SAVE_FLAG);

        // store
        cv.restore();
        return newb;
    }

    /**
     * 显示分享进度
     */
    class ShareCallback {

        private ShareCallback() {
        }

        public void onCancel() {
            dismissProgress();
        }

        /**
         * Shows the manager's single progress dialog; onCancel, onError and onComplete close it
         * through dismissProgress.
         */
        public void onStart() {
            progressDialog.show(activity, activity.getResources().getString(R.string.porgress_image));
        }

        public void onUpdate(String message) {
            progressDialog.setMessage(message);
        }

        public void onError(String message) {
            dismissProgress();
            ToastUtils.ToastMessage(activity, message);
        }

        /**
         * The id goes back through MirelorShareEnum, so an id it does not map reaches ShareClient
         * as SHARE_NONE.
         */
        public void onComplete(int shareId, String imagepath) {
            // A null activity means the constructor returned early, so nothing is shared.
            if(activity == null)
                return;
            dismissProgress();
            MirelorShareEnum shareEnum = MirelorShareEnum.getShareEnumById(shareId);
            // Uses the texts stored by setShareContent; a null title or url makes ShareClient fall
            // back to its defaults and to image-style shares.
            ShareClient.getInstance(activity).share(shareEnum,imagepath,  shareTitle,  shareUrl, shareText);
        }

    }

    /**
     * 初始化分享的对象
     */
    private void init() {
        shareCallback = new ShareCallback();
        progressDialog = new LoadingDialog();
        // Cancelling the dialog reaches shareCallback.onCancel through ShareCancelListener.
        progressDialog.setOnCancelListener(new ShareCancelListener(this));
        if(mainHandler == null){
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }



    /**
     * 截图功能，将截图和分享合并在一起，截图操作投递到主线程执行
     */
    final void captureAndShare(final View view, final int shareId, final boolean bfullScreenShot) {
        // The task runs later and reads manager fields such as noWatermark and activity when it
        // runs, not when posted.
        mainHandler.post(new ShareScreenshotTask(this,bfullScreenShot,view,shareId));
    }

    /**
     * 关闭分享的进度框
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 分享内容,其中叫分享图标为水印，分享链接为分享的url，分享文本为分享的文字
     *
     * @param contentView
     *            要分享的图标views
     * @param shareTitle
     *            分享标题
     * @param shareUrl
     *            要分享的链接
     * @param shareText
     *            要分享的文字
     */
    public void setShareContent(View contentView, String shareTitle, String shareUrl, String shareText) {
        // Replaces the view and texts only; imagePath keeps any value from an earlier
        // five-argument call.
        this.shareView = contentView;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        this.shareTitle = shareTitle;
    }
    
    /**
     * 分享内容，若带图标使用该函数，其中叫分享图标为水印，分享链接为分享的url，分享文本为分享的文字
     * @param contentView
     *            要分享的图标views
     * @param iconContentImagePath
     *            要分享的图片路径
     * @param shareTitle
     *            分享标题
     * @param shareUrl
     *            要分享的链接
     * @param shareText
     *            要分享的文字
     */
    public void setShareContent(View contentView,String iconContentImagePath, String shareTitle, String shareUrl, String shareText) {
        this.imagePath = iconContentImagePath;
        this.shareView = contentView;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        this.shareTitle = shareTitle;
    }

    /**
     * 分享内容,调用后不再添加水印。
     *
     * @param contentView
     *            要分享的图标views
     * @param shareTitle
     *            分享标题
     * @param shareUrl
     *            要分享的链接
     * @param shareText
     *            要分享的文字
     */
    public void setShareContent(View contentView, String shareTitle, String shareUrl, String shareText, boolean noWatermark) {
        this.shareView = contentView;
        this.shareUrl = shareUrl;
        this.shareText = shareText;
        this.shareTitle = shareTitle;
        this.noWatermark = true;
    }
    
    /** 
     * 打开上传图片页面进行分享
     * @param urlPath 图标路径 
     *  
     */
    public void shareToTnzb(String urlPath ){
        Bundle b = new Bundle();
        // The upload page receives the path under the key "urlpath".
        b.putString("urlpath", urlPath);
        Intent intent = new Intent(activity, UploadImage.class);
        intent.putExtras(b);
        activity.startActivity(intent);
    }
}
