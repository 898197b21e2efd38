/*
 * Shows one cached startup picture full screen, then moves on to the main screen. onCreate splits
 * the "path_id" extra, built by FlashActivity as "imagePath,,id,,targetUrl", loads the image
 * scaled to the screen and lowers that entry's stored show count. It makes the image clickable
 * only when a target URL exists, and starts a thread running DynamicDisplayDelayRunnable.
 * jumpToMain, guarded by the jumped flag, routes to code 12000 with the original extras and
 * finishes.
 */
package com.mirelor.main.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.main.route.ActivityRouter;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 开机动态广告
 */
public class DynamicDisplayActivity extends BaseBaseActivity {
    /**
     * Set by the first jumpToMain call, so later calls from any caller return without opening the
     * main screen a second time.
     */
    private boolean jumped;
    private final int delayMillis = 3000;
    String targetUrl;
    private void startDelayedJump() {

        Thread thread=new Thread(new DynamicDisplayDelayRunnable(this));
        thread.start();
    }

    /**
     * 将当前开机页的播放数据减一
     *
     */
    private void decrementShowCount(String sn){

        User user = ((AppContext) getApplicationContext()).getActiveUser();
        if (user!=null)
            user.getSn();
        // Slots START_UP0 and START_UP1 hold records "id,count,start,end,picUrl,title,action".
        // Only a seven-field record whose id equals sn is rewritten, with its count lowered by
        // one: for sn "5", "5,3,..." becomes "5,2,...". A null sn matches nothing.
        for(int i=0; i<2; i++){
            String propName = "START_UP" + i;
            String data=  AppSettings.getInstance(this).getGuardShowTypeData(propName);
            if(!TextUtils.isEmpty(data) && data.split(",").length==7){
                String[] strs=data.split(",");
                if(strs[0].equals(sn)){
                    int dataShowNum=Integer.parseInt(strs[1]);
                    dataShowNum=dataShowNum-1;
                    AppSettings.getInstance(this).setGuardShowTypeData(propName, sn+","+dataShowNum+","+strs[2]+","+strs[3]+","+strs[4]+","+strs[5]+","+strs[6]);
                    // Stops at the first match, so at most one slot is decremented.
                    break;
                }
            }
        }
    }

    /**
     * 加载图片
     */
    private Bitmap loadBitmap(String uriPath){
        Bitmap df=null;
        try {
            BufferedInputStream in=new BufferedInputStream(new FileInputStream(new File(uriPath)));
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions. That stream is spent afterwards, so a
            // second stream is opened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            float per=1;
            // Subsampling applies only when the image is larger than the screen in both width and
            // height, and the smaller ratio is truncated to an integer. On a 1080×1920 screen,
            // 2160×3840 gives 2, while 1600×2000 gives min(1.48, 1.04), truncated to 1, which
            // means no reduction.
            if(options.outWidth>NetworkUtils.getScreenWidth(this) &&options.outHeight>NetworkUtils.getScreenHeight(this)){
                per= Math.min(options.outWidth*1f/ NetworkUtils.getScreenWidth(this),options.outHeight*1f/ NetworkUtils.getScreenHeight(this));
            }
            options.inSampleSize=(int)per;
            options.inJustDecodeBounds = false;
            BufferedInputStream in1=new BufferedInputStream(new FileInputStream(new File(uriPath)));
            df=BitmapFactory.decodeStream(in1, null, options);
            in1.close();
        } catch (Exception e) {
            Logger.printThrowable(e);
        }
        return df;
    }

    /**
     * Package-visible so helper classes can trigger it; the fade and finish keep this screen off
     * the back stack.
     */
    final void jumpToMain() {
        if (jumped) {
            return;
        } else {
            jumped = true;
        }
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        ActivityRouter.getInstance(this).showActivity(12000,
                bundle);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        LayoutInflater inflater = LayoutInflater.from(this);
        View main = inflater.inflate(R.layout.main_guard_new_activity, null);
        setContentView(main);
        MobclickAgent.onEvent(this, EventIds.SPLASH);
        ImageView guardImg= (ImageView) findViewById(R.id.iv_guard_image);
        // The launching intent must carry extras, since getExtras() is used here without a null
        // check.
        String path_uri=getIntent().getExtras().getString("path_id");
        String  imgPath=null;
        String mid=null;
        if(!TextUtils.isEmpty(path_uri)){ //非空
            // Exactly three parts are required. Otherwise no image, id or URL is set, and only the
            // timed jump remains.
            if(path_uri.split(",,").length==3){
                imgPath=path_uri.split(",,")[0];
                mid=path_uri.split(",,")[1];
                targetUrl=path_uri.split(",,")[2];
            }
        }

        // The literal text "null" counts as no URL, so no click listener is attached.
        if(!TextUtils.isEmpty(targetUrl) && !"null".equals(targetUrl)){
            guardImg.setOnClickListener(new DynamicDisplayClickListener(this));
        }

        if(!TextUtils.isEmpty(imgPath)){ // 加载显示页
            guardImg.setImageBitmap(loadBitmap(imgPath));
            // 同时将当前开机页的播放数据减一
            decrementShowCount(mid);
        }

        startDelayedJump();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back exits the whole app through AppManager instead of continuing to the main screen.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                AppManager.getAppManager().AppExit(this);
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
