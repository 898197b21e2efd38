/*
 * Lets the user crop a head photo, or confirm it unchanged in preview mode. loadIntentData takes
 * the image from the "capture_image" extra or decodes the file at "capture_image_path", and sets
 * the isPreview and fitToScreen flags that onCreate uses to pick the layout and scale type. The
 * crop and confirm buttons both call saveCapture, which runs a CropBitmapRunnable on a new thread
 * through startBackgroundJob. captureCrop builds the output bitmap from the CaptureView selection,
 * or from the whole image in preview mode. Cancel ends the activity with RESULT_CANCELED, and
 * onDestroy recycles the held bitmap.
 */
package com.mirelor.user.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.askdoctor.main.addpicture.ImageUtils;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CaptureView;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

/**
 * 头像截图
 */
public class UserHeadPhotoCropActivity extends BaseActivity implements View.OnClickListener {

    private ImageView photoView;
    private Bitmap bitmap;
    private CaptureView captureView;
    private Button cropButton,
                   cancelButton;

    private RelativeLayout previewLayout;

    /** 图片由Intent直接传入时为true，拉伸铺满显示 */
    private boolean fitToScreen = true;

    private boolean isPreview = false;
    String picName;

    /**
     * Scales so the shorter side becomes 720 pixels, keeping the aspect ratio with integer
     * division: 1080x1920 becomes 720x1280, 1920x1080 becomes 1280x720, and a square image becomes
     * 720x720.
     */
    private Bitmap scaleBitmap(Bitmap oldbitmap){

        int height = oldbitmap.getHeight();
        int width = oldbitmap.getWidth();
        int maxHeight = 720;

        int newHeight = height * maxHeight / width;
        int newWidth = maxHeight;


        if (oldbitmap.getWidth() > oldbitmap.getHeight()){
            newWidth = oldbitmap.getWidth() * maxHeight / oldbitmap.getHeight();
            newHeight = maxHeight;
        }

        int w = newWidth;
        int h = newHeight;

        int width2 = oldbitmap.getWidth();
        int height2 = oldbitmap.getHeight();

        float scaleWidth = ((float) w) / width2;
        float scaleHeight = ((float) h) / height2;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(oldbitmap, 0, 0, width2, height2, matrix, true);

        return newbm;
    }

    /**
     * 注册监听事件
     */
    private void setListeners(){
        cropButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 保存抓拍图片
     */
    private void saveCapture(String message){

        // The crop runs off the UI thread; a progress dialog is shown only when message is
        // non-null.
        CropBitmapRunnable cropTask = new CropBitmapRunnable(UserHeadPhotoCropActivity.this);

        startBackgroundJob(getResources().getString(R.string.user_capture_view_title),
                message, cropTask, cropHandler);

    }

    private void loadIntentData() {

        Intent intent = getIntent();
        if(intent==null) return;

        // Keys read are isPreview, picName, capture_image (a Bitmap), and capture_image_path (a
        // file path, read only when the Bitmap extra is absent).
        isPreview = intent.getBooleanExtra("isPreview", false);
        picName = intent.getStringExtra("picName");

        bitmap = intent.getParcelableExtra("capture_image");
        if(bitmap==null){
            String path = intent.getStringExtra("capture_image_path");
            // An image loaded from a path is shown with FIT_CENTER instead of being stretched.
            fitToScreen = false;
            if(StringUtils.isEmpty(path)){
                ToastUtils.ToastMessage(UserHeadPhotoCropActivity.this,getString((R.string.user_get_pic_faile)));
                this.finish();
                return;
            }else{
                bitmap = ImageUtils.compressFromUri(this, path);
            }
        }

        // Reached when decoding the path gave no bitmap; the user is told the picture could not be
        // loaded and the activity closes.
        if(bitmap==null){
            ToastUtils.ToastMessage(UserHeadPhotoCropActivity.this,getString((R.string.user_get_pic_faile)));
            this.finish();
        }

    }

    private LinearLayout screenshotLayout;

    CheckBox selectCheck;
    private Button confirmButton;
    /**
     * 所有的controls
     */
    private void findViews() {
        screenshotLayout = (LinearLayout) findViewById(R.id.screenshot_ll);
        previewLayout = (RelativeLayout) findViewById(R.id.rl_preview);

        photoView = (ImageView) findViewById(R.id.iv_image);
        captureView = (CaptureView) findViewById(R.id.capture);

        selectCheck = (CheckBox) findViewById(R.id.tv_select);
        confirmButton = (Button) findViewById(R.id.bt);

        cropButton = (Button) findViewById(R.id.btn_crop);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

    }

    final Handler cropHandler =new CropResultHandler(this);


    /**
     * Returns a new ARGB_8888 bitmap the size of the crop: the CaptureView selection when that
     * view is visible, otherwise the full image at the 720-pixel short side that scaleBitmap
     * produces.
     */
    final Bitmap captureCrop(){
        //准备裁切图的区域
        Rect rectSrc;
        //需要调整的目标大小
        int w;
        int h;

        rectSrc = new Rect();

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Same size rule as scaleBitmap, so the default source rectangle covers the whole image
        // once it has been scaled to that size.
        int maxHeight = 720;

        int newHeight = height * maxHeight / width;
        int newWidth = maxHeight;


        if (bitmap.getWidth() > bitmap.getHeight()){
            newWidth = bitmap.getWidth() * maxHeight / bitmap.getHeight();
            newHeight = maxHeight;
        }

        rectSrc.set(0, 0, newWidth, newHeight);

        // In crop mode the selection rectangle is both the source area and the output size, so the
        // result is not resized.
        if(captureView!=null && captureView.getVisibility() == View.VISIBLE){
            rectSrc = captureView.getCaptureRect();
            w = rectSrc.width();
            h = rectSrc.height();
        }else{
            w = newWidth;
            h = newHeight;
        }

        Bitmap bt = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        if(bt==null)
            return null;

        //提供一张新的画布
        Canvas canvas = new Canvas(bt);
        //预定目标大小区域
        Rect rectDes = new Rect(0, 0, w, h);

        // In preview mode the held bitmap is replaced by its scaled copy before drawing, so
        // rectSrc, computed for the scaled size, matches it; the field keeps the scaled copy
        // afterwards.
        if(isPreview)
            bitmap = scaleBitmap(bitmap);

        if(bitmap==null)
            return null;

        // Copies rectSrc of the image into the whole output canvas, scaling when the two sizes
        // differ.
        canvas.drawBitmap(bitmap, rectSrc, rectDes, null);

        return bt;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        String message = null;

        // Confirm and crop both reach saveCapture; only crop passes a message, so only crop shows
        // the saving dialog. Any other view id is ignored.
        if(id == R.id.bt){
            // 预览确认时不显示进度框
            message = null;
        }else if(id == R.id.btn_cancel){
            setResult(RESULT_CANCELED);
            finish();
            return;
        }else if(id == R.id.btn_crop){
            message = getResources().getString(R.string.user_capture_view_saving);
        }else
            return;

        saveCapture(message);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_capture_view);

        getSupportActionBar().hide();

        // loadIntentData sets isPreview and fitToScreen before they are read below. findViews must
        // come before setListeners, which uses the buttons.
        loadIntentData();
        findViews();
        setListeners();

        // Preview mode hides the screenshot controls and the selection frame and shows the preview
        // bar; crop mode does the reverse.
        if (isPreview) {
            screenshotLayout.setVisibility(View.GONE);
            captureView.setVisibility(View.GONE);
            previewLayout.setVisibility(View.VISIBLE);
        } else {
            screenshotLayout.setVisibility(View.VISIBLE);
            captureView.setVisibility(View.VISIBLE);
            previewLayout.setVisibility(View.GONE);
        }

        if (fitToScreen){
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
        }else
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        photoView.setImageBitmap(bitmap);

    }

    @Override
    protected void onDestroy() {
        // Recycling frees the pixel memory; the bitmap must not be drawn after this point.
        if(bitmap!=null)
            bitmap.recycle();
        super.onDestroy();
    }

    public void startBackgroundJob(String title, String message,
                                   Runnable task, Handler handler) {
        // When message is null a ProgressDialog is still created but never shown, so CropJob
        // always gets a non-null dialog to check.
        ProgressDialog dialog = new ProgressDialog(this);

        if(message != null) {
            dialog = ProgressDialog.show(this, title, message, true, false);
        }

        Thread thread = new Thread(new CropJob(task, dialog));
        thread.start();
    }

    /**
     * Wraps the task so the dialog is dismissed in finally, even if the task throws; the getWindow
     * check skips dismiss when the dialog has no window.
     */
    private class CropJob implements Runnable {
        private final ProgressDialog dialog;
        private final Runnable task;

        public CropJob(Runnable task, ProgressDialog dialog) {
            this.dialog = dialog;
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } finally {
                if(dialog.getWindow() != null)dialog.dismiss();
            }
        }

    }
}
