/*
 * Runs a QR scan screen that reads codes from the live camera or from a picked picture, then acts
 * on the decoded text. When a preview surface exists, onResume or surfaceCreated opens the camera
 * through CameraManager and starts a CaptureActivityHandler, which calls back into handleDecode.
 * Pictures returned to onActivityResult are decoded on a worker thread with scanningImage. Both
 * paths end in handleResult, which starts another app, sends a network request, opens a routed
 * screen, returns the text to the caller, or uploads it. The hasSurface flag and captureHandler
 * are shared by the lifecycle and surface callbacks, and onPause tears both down; request URLs
 * kept in fields serve as cancel tags in onDestroy.
 */
package com.mirelor.doctor.account.main;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.activities.GeneralWebViewActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.main.qr.camera.CameraManager;
import com.mirelor.doctor.account.main.qr.decoding.ActivityTimer;
import com.mirelor.doctor.account.main.qr.decoding.BitmapLuminanceSource;
import com.mirelor.doctor.account.main.qr.decoding.CaptureActivityHandler;
import com.mirelor.doctor.account.main.qr.view.ViewfinderView;
import com.mirelor.main.route.ActivityRouter;
import com.mirelor.user.main.UserApiUrls;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 二维码扫描界面，负责相机扫码及从图片中识别二维码，并根据二维码内容跳转或上传。
 */
public class DoctorAccountQRCapture extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Intent extra key read in onCreate; the value "bannerorboard" sets fromBanner, and
     * GeneralWebViewActivity's simple name makes handleResult hand plain links back as an activity
     * result instead of routing them.
     */
    public static final String FROM = "from";

    /**
     * Picker results are decoded in onActivityResult only when they carry this request code
     * together with RESULT_OK.
     */
    private final static int REQUEST_CODE = 100;//选择图片的请求码
    /** 从图片中扫描二维码成功 */
    private final static int PARSE_BARCODE_SUC = 300;
    /** 从图片中扫描二维码失败 */
    private final static int PARSE_BARCODE_FAIL = 303;

    /**
     * Non-null only from a successful initCamera until onPause, so getHandler can return null
     * while the screen is paused or the camera failed to open.
     */
    private CaptureActivityHandler captureHandler;
    ViewfinderView viewfinderView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
     * opening the camera at once and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both are reset to null on each onResume, and whatever they hold when initCamera runs is
     * passed to the CaptureActivityHandler constructor.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private ActivityTimer activityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on every onResume from the ringer mode, so changing the ringer mode takes effect
     * on the next resume.
     */
    private boolean playBeep;
    private boolean vibrate;
    ProgressDialog progressDialog;
    private LoadingDialog loadingDialog;
    String photoPath;
    Bitmap bitmap;
    private boolean fromBanner;
    private String fromPage;
    /**
     * Prefix that, combined with isWeixinInstalled, makes handleResult launch the external app
     * instead of loading the link.
     */
    private final String weixinUrl = "http://weixin.qq.com/r";
    /** 振动提示时间 */
    private static final long VIBRATE_DURATION = 200L;
    /** 音量 */
    private static final float BEEP_VOLUME = 0.10f;

    /** 请求地址 */
    String requestUrl, uploadUrl, docInfoUrl;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        View contextView = LayoutInflater.from(this).inflate(R.layout.activity_capture, null);
        setContentView(contextView);
        setTitle(R.string.doctor_account_qr_scan_new);
        View userSweepformMyButton = findViewById(R.id.user_sweep_my_button);
        // Any exception during camera init or view lookup finishes the activity, but onCreate
        // still goes on to read the extras and register the receiver, which onDestroy later
        // unregisters.
        try {
            CameraManager.init(getApplication());
            viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
            findViewById(R.id.button_back).setOnClickListener(this);
            hasSurface = false;
            activityTimer = new ActivityTimer(this);
            userSweepformMyButton.setVisibility(View.GONE);
        } catch (Exception e) {
            Logger.printThrowable(e);
            finish();
        }
        fromPage = getIntent().getStringExtra(FROM);
        // True only for the exact string "bannerorboard"; null or empty extras give false.
        fromBanner = !TextUtils.isEmpty(fromPage) && fromPage.equals("bannerorboard");

        if (fromPage != null && fromPage.equals(GeneralWebViewActivity.class.getSimpleName())) {
            setTitle(R.string.qr_code);
            userSweepformMyButton.setVisibility(View.GONE);
        }
        // Paired with unregisterNetworkReceiver in onDestroy; each registration must be matched by
        // exactly one unregister.
        registerNetworkReceiver();
    }

    @Override
    protected void onDestroy() {
        activityTimer.shutdown();
        cancelAllRequests();
        unregisterNetworkReceiver();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the decode handler and drops the reference so the next initCamera builds a fresh
        // one, then the camera driver is released for other apps.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // On the first resume the surface does not exist yet, so the callback is registered
            // and surfaceCreated opens the camera later; on later resumes the surface may still
            // exist and the camera is opened directly.
            if (hasSurface) {
                initCamera(surfaceHolder);
            } else {
                surfaceHolder.addCallback(this);
                // Push-buffer surfaces were required for camera preview on older Android versions;
                // newer versions ignore this call.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
            decodeFormats = null;
            characterSet = null;
            playBeep = true;
            AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
            // Silent and vibrate ringer modes turn off the beep, while vibration is turned back on
            // in every resume.
            if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                playBeep = false;
            }
            initBeepSound();
            vibrate = true;
        } catch (Exception e) {
            Logger.printThrowable(e);
            finish();
        }
        // Runs after the try block, so the viewfinder always receives the current connectivity
        // state once resume completes.
        viewfinderView.setInternetState(NetworkUtils.isNetworkConnected(this));
    }

    /**
     * Opens the camera on the given surface and creates the decode handler only if none exists; on
     * IOException or RuntimeException it returns without a handler, so no decoding starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard keeps a repeated surfaceCreated from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    public Handler getHandler() {
        return captureHandler;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    /**
     * Request tag fields stay null until their request is made, so empty tags are skipped rather
     * than passed to the client.
     */
    private void cancelRequest(final String tag) {
        if (!TextUtils.isEmpty(tag))
            VolleyNetClient.getClient(this).cancelRequest(tag);
    }

    private void cancelAllRequests() {
        cancelRequest(requestUrl);
        cancelRequest(uploadUrl);
        cancelRequest(docInfoUrl);
    }

    /**
     * 二维码解码完成时调用
     *
     * @param result
     * @param barcode
     */
    public void handleDecode(Result result, Bitmap barcode) {
        // Notifies the activity timer, gives beep and vibration feedback, then routes only the
        // decoded text through handleResult.
        activityTimer.onActivity();
        playBeepAndVibrate();
        handleResult(result.getText(), barcode);
    }

    private void initBeepSound() {
        // The player is built once per activity; if setup throws IOException it is set back to
        // null, so playBeepAndVibrate plays no sound but still vibrates.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepCompletionListener = new ReplayOnCompletionListener(this);

    final void handleResult(String qrCodeStr, Bitmap barcode) {
        if (TextUtils.isEmpty(qrCodeStr)) {
            Toast.makeText(this, "Scan failed!", Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetworkConnected(this)) {
            NetworkUtils.showMsgDialog(this, getString(R.string.network_not_connected), true);
        } else {
            if (qrCodeStr.startsWith("http") && !qrCodeStr.contains("?xsn=")) {
                // If the external app is not installed, the link falls through to the remaining
                // checks below.
                if (qrCodeStr.startsWith(weixinUrl) && isWeixinInstalled()) {
                    openWeixin();
                    return;
                }
                if (qrCodeStr.contains("activity.php?find.doctor&index")) {
                    // The scanned link gets "&app" appended, and the result is loaded as the
                    // doctor info request.
                    requestDoctorInfo(qrCodeStr + "&app");
                    return;
                } else if (qrCodeStr.contains(ApiConfig.HOST_URL) && isHostUrl(qrCodeStr)) {
                    requestActivityUrl(qrCodeStr);
                    return;
                } else {
                    // When opened from the web view, the text is returned under the "result" key;
                    // otherwise it is opened through route 12004 under "url". Either way the
                    // screen then finishes.
                    if (!TextUtils.isEmpty(fromPage) && fromPage.equals(GeneralWebViewActivity.class.getSimpleName())) {
                        Bundle bundle = new Bundle();
                        Intent intent = new Intent();
                        bundle.putString("result", qrCodeStr);
                        intent.putExtras(bundle);
                        this.setResult(RESULT_OK, intent);
                    } else {
                        Bundle parson = new Bundle();
                        parson.putString("url", qrCodeStr);
                        ActivityRouter.getInstance(this).showActivity(12004, parson);
                    }
                    finish();
                }
            } else {
                // Non-link text and links containing "?xsn=" are sent to the server as they are.
                uploadQrContent(qrCodeStr);
            }
        }
    }

    /** 判断链接的主机是否为站内主机 */
    private boolean isHostUrl(String url) {
        if (url.indexOf('\\') >= 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String baseHost = Uri.parse(ApiConfig.HOST_URL).getHost();
        // If HOST_URL has no parseable host, the raw HOST_URL string is used as the host to
        // compare against.
        if (baseHost == null) {
            baseHost = ApiConfig.HOST_URL;
        }
        return host != null && uri.getEncodedUserInfo() == null && host.equalsIgnoreCase(baseHost);
    }

    /** 请求站内二维码链接，链接后附带当前用户的令牌 */
    private void requestActivityUrl(String url) {
        // The access token is appended after an ampersand, and the full URL is kept in requestUrl
        // so cancelAllRequests can cancel it by tag.
        requestUrl = url + "&" + ((AppContext) getApplication()).getActiveUser().getAccessToken();
        VolleyNetClient.getClient(this).requestJsonData(requestUrl, null, new QRJumpRequestListener(this));
    }

    /**
     * 上传二维码内容到服务器
     */
    private void uploadQrContent(String content) {
        Map<String, String> map = new HashMap<>();
        // Stored so cancelAllRequests can cancel this upload by its tag.
        uploadUrl = UserApiUrls.UPLOAD_QRCODE_CONTENT;
        map.put("content", content);
        VolleyNetClient.getClient(this).requestJsonDataNew(uploadUrl, map, true, new QRAuthRequestListener(this));
    }

    /** 根据weixin的包路径和activity的路劲来打开微信 */
    private void openWeixin() {
        Intent intent = new Intent();
        // Launches the other app's launcher activity by explicit component in a new task, and this
        // screen then finishes.
        ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(cmp);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE) {
                // Looks up the file path through the media store DATA column; if the cursor is
                // null or empty, photoPath keeps its previous value.
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        photoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    }
                    cursor.close();
                }
                // A non-cancelable progress dialog blocks input while QRScanRunnable decodes the
                // image on a background thread.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getResources().getString(R.string.doctor_account_scanning));
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new QRScanRunnable(this)).start();
            }
        }
    }

    Handler scanResultHandler = new QRCaptureHandler(this);

    /**
     * 开始扫描二维码
     *
     * @param pictureUrl 手机相册图片url
     * @return 解码结果
     */
    public Result scanningImage(String pictureUrl) {
        // Returns null for an empty path, for an undecodable file, or when ZXing finds no valid QR
        // code; decoding errors are only logged.
        if (TextUtils.isEmpty(pictureUrl)) {
            return null;
        }
        Hashtable<DecodeHintType, String> hints = new Hashtable<>();
        // 设置二维码内容的编码
        hints.put(DecodeHintType.CHARACTER_SET, "UTF8");
        Result result = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills options.outHeight without loading pixels,
        // and the bitmap field is overwritten by the real decode below.
        bitmap = BitmapFactory.decodeFile(pictureUrl, options);
        options.inJustDecodeBounds = false;
        // Scales the image down toward a height of about 200 px: an image 1600 px high gives
        // 1600/200 = 8, so both sides are read at 1/8. A 150 px image gives 0, which is raised to
        // 1.
        int sampleSize = (int) (options.outHeight / (float) 200);
        options.inSampleSize = sampleSize > 0 ? sampleSize : 1;// 图片压缩系数，不小于1。值为2时，长和宽均为原来的1/2。
        bitmap = BitmapFactory.decodeFile(pictureUrl, options);
        if (bitmap == null) {
            return null;
        }
        BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        try {
            // 解码二维码图片
            result = reader.decode(binaryBitmap, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            Logger.printThrowable(e);
        }
        return result;
    }

    /**
     * 判断微信是否安装
     *
     * @return true 已安装 false 未安装
     */
    private boolean isWeixinInstalled() {
        PackageManager pm = getPackageManager();
        // Walks the installed package list and stops at the first entry whose package name
        // matches.
        List<PackageInfo> list = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        boolean flag = false;
        for (PackageInfo pi : list) {
            if ("com.tencent.mm".equals(pi.packageName)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 获取医生账户信息
     *
     * @param url 医生二维码内容
     */
    private void requestDoctorInfo(String url) {
        // Shows a progress dialog and keeps the URL as the cancel tag before the request goes to
        // QrUserCallback.
        showProgress(getString(R.string.request_doc_info));
        docInfoUrl = url;
        VolleyNetClient.getClient(this).requestJsonData(docInfoUrl, null, new QrUserCallback(this));
    }

    /**
     * 显示进度框
     *
     * @param msg 提示内容
     */
    private void showProgress(String msg) {
        // Reuses the shared LoadingDialog instance and shows it only when it is not already
        // visible and the activity is not finishing.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.getInstance();
        }
        if(!loadingDialog.isShowing() && ! this.isFinishing()){
            loadingDialog.show(this, msg, true);
        }
    }

    /**
     * 隐藏进度框
     */
    final void hideProgress() {
        // Skipped while finishing; otherwise the dialog is dismissed only when it exists and is
        // showing.
        if(!this.isFinishing()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:// 返回
                finish();
                break;
            // Offline users get a toast, temporary users get a login dialog, and everyone else is
            // routed to screen 2220.
            case R.id.user_sweep_my_button:
                AppContext mcontext = (AppContext) getApplicationContext();
                if (!NetworkUtils.isNetworkConnected(mcontext)) {
                    ToastUtils.ToastMessage(mcontext, getString(R.string.network_not_connected));
                } else {
                    if (mcontext.getActiveUser().isTemp()) {
                        NetworkUtils.showLoginDialog(this, getResources()
                                .getString(R.string.user_xing_free_context));
                    } else {
                        com.mirelor.user.navigation.ActivityRouter.getInstance(this).showActivity(2220);
                    }
                }
                break;
            default:
                break;
        }
    }

    /******************************************************* 网络处理部分 ****************************************************/

    private BroadcastReceiver networkReceiver = new NetworkStateReceiver(this);

    /**
     * Listens for connectivity change broadcasts through NetworkStateReceiver for as long as the
     * activity exists.
     */
    private void registerNetworkReceiver() {
        IntentFilter intent = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(networkReceiver, intent);
    }

    private void unregisterNetworkReceiver() {
        unregisterReceiver(networkReceiver);
    }

}
