/*
 * Shows a read-only diagnostic screen of build and configuration values and offers two toggles and
 * a database upload. onCreate inflates the layout, then initViews looks up the fields and binds
 * the switches, and fillFields fills the fields from PackageManager, manifest meta-data, Build and
 * ApiConfig.HOST_URL. One switch mirrors AppSettings.isDevelopeMode and the other a per-user
 * setting keyed by the active user's sn. The upload row gathers four database file paths and hands
 * them to FileUploader together with a loading dialog and a ClipboardCopyResultCallback.
 */
package com.mirelor.settings.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.utils.FileUploader;
import com.mirelor.settings.db.bean.ConfigApiUrls;

import java.util.ArrayList;

public class AppConfigurationActivity extends BaseActivity implements View.OnClickListener {
    private final String logTag = AppConfigurationActivity.class.getSimpleName();
    private EditText verNameEdit;
    private EditText verCodeEdit;
    private EditText channelEdit;
    private EditText deviceEdit;
    private EditText umIdEdit;
    private EditText qqIdEdit;
    private EditText wechatIdEdit;
    private EditText weiboIdEdit;
    private EditText ixtIdEdit;
    private EditText rcloudEdit;
    private EditText rcloudVersionEdit;
    private EditText serverAddEdit;
    private LinearLayout uploadDatabaseButton;
    private LinearLayout testBluButton;

    /**
     * Must run after setContentView, since every lookup reads the inflated layout; both clickable
     * rows send their clicks to onClick.
     */
    private void initViews() {
        verNameEdit = (EditText) this.findViewById(R.id.et_ver_name);
        verCodeEdit = (EditText) this.findViewById(R.id.et_ver_code);
        channelEdit = (EditText) this.findViewById(R.id.et_channel);
        deviceEdit = (EditText) this.findViewById(R.id.et_device);
        umIdEdit = (EditText) this.findViewById(R.id.et_um_id);
        qqIdEdit = (EditText) this.findViewById(R.id.et_qq_id);
        wechatIdEdit = (EditText) this.findViewById(R.id.et_wechar_id);
        weiboIdEdit = (EditText) this.findViewById(R.id.et_wb_id);
        ixtIdEdit = (EditText) this.findViewById(R.id.et_ixt);
        rcloudEdit = (EditText) this.findViewById(R.id.et_rcloud);
        rcloudVersionEdit = (EditText) this.findViewById(R.id.et_rcloud_version);
        serverAddEdit = (EditText) this.findViewById(R.id.et_server_add);
        uploadDatabaseButton = (LinearLayout) this.findViewById(R.id.ll_upload_database);
        testBluButton = (LinearLayout) this.findViewById(R.id.ll_test_blu);

        uploadDatabaseButton.setOnClickListener(this);
        testBluButton.setOnClickListener(this);

        // Both switches read their starting state from this AppSettings instance, and each
        // listener is built with the same instance.
        final AppSettings mSettings = AppSettings.getInstance(this);
        SlideSwitch ss = (SlideSwitch) this.findViewById(R.id.settings_test_services);
        ss.setStatus(mSettings.isDevelopeMode());
        ss.setOnChangedListener(new AppConfigTestSwitchListener(this, mSettings));
        AppContext appContext = (AppContext) this.getApplicationContext();
        // The active user's sn keys the send-error setting, so the switch shows and passes on the
        // value for the current user only; getActiveUser must return a user here.
        String sn = appContext.getActiveUser().getSn();
        SlideSwitch sw = (SlideSwitch) this.findViewById(R.id.ss_sned_rong_error);
        sw.setStatus(mSettings.getSendRongError(sn));
        sw.setOnChangedListener(new AppConfigRongErrorSwitchListener(this, mSettings, sn));
    }

    /**
     * If either lookup throws NameNotFoundException, the error is logged and the method returns
     * before any field is filled, leaving every field as the layout defines it.
     */
    private void fillFields() {
        PackageInfo info = null;
        try {
            info = this.getPackageManager().getPackageInfo(
                    this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printThrowable(e);
            return;
        }
        // versionCode is an int and is converted to text for its field.
        String verName = info.versionName;
        String verCode = String.valueOf(info.versionCode);
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printThrowable(e);
            return;
        }
        String device = buildDeviceInfo();
        // metaData is filled because of the GET_META_DATA flag; keys missing from the manifest
        // give null strings.
        String rCloudId = applicationInfo.metaData.getString("RONG_CLOUD_SRV_ID");
        String umId = applicationInfo.metaData.getString("UMENG_APPKEY");
        String umChannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        // A channel declared as a number is stored as an Integer, so getString returns null and
        // getInt is used instead: 1001 becomes the text 1001, and an absent entry shows 0.
        if (TextUtils.isEmpty(umChannel)) {
            umChannel = String.valueOf(applicationInfo.metaData.getInt("UMENG_CHANNEL"));
        }
        // getInt returns 0 when the key is missing, so this field shows 0 rather than staying
        // blank.
        String ixtID = String.valueOf(applicationInfo.metaData.getInt("IXINTUI_APP_ID"));
        String leyuId = applicationInfo.metaData.getString("leyu_app_id");
        String leyuKey = applicationInfo.metaData.getString("leyu_app_key");
        String serverMode = applicationInfo.metaData.getString("SERVER_MODE");
        String rcloudKey = applicationInfo.metaData.getString("RONG_CLOUD_APP_KEY");

        verNameEdit.setText(verName);
        verCodeEdit.setText(verCode);
        channelEdit.setText(umChannel);
        deviceEdit.setText(device);
        umIdEdit.setText(umId);
        qqIdEdit.setText("QQ_APP_ID_PLACEHOLDER");
        wechatIdEdit.setText("WECHAT_APP_ID_PLACEHOLDER");
        weiboIdEdit.setText("WEIBO_APP_ID_PLACEHOLDER");
        ixtIdEdit.setText(ixtID);
        rcloudEdit.setText(rCloudId);
        rcloudVersionEdit.setText("2.6.3");
        serverAddEdit.setText(ApiConfig.HOST_URL);
    }

    /**
     * Builds seven label:value lines from Build fields, each followed by a newline, including the
     * last one.
     */
    private String buildDeviceInfo() {
        String line = "\n";
        StringBuffer buffer = new StringBuffer();
        buffer.append("android:").append(Build.VERSION.RELEASE).append(line);
        buffer.append("manufacturer:").append(Build.MANUFACTURER).append(line);
        buffer.append("model:").append(Build.MODEL).append(line);
        buffer.append("brand:").append(Build.BRAND).append(line);
        buffer.append("device:").append(Build.DEVICE).append(line);
        buffer.append("hardware:").append(Build.HARDWARE).append(line);
        buffer.append("display:").append(Build.DISPLAY).append(line);
        return buffer.toString();
    }

    /**
     * Collects absolute paths of four databases via getDatabasePath, which resolves names without
     * checking that the files exist. It then shows the loading dialog and starts the upload; the
     * callback receives the dialog and the same path list.
     */
    private void uploadDeviceLog() {
        ArrayList<String> filesList = new ArrayList<>();
        filesList.add(this.getDatabasePath("mirelor.db").getAbsolutePath());
        filesList.add(this.getDatabasePath("mirelor.db.old").getAbsolutePath());
        filesList.add(this.getDatabasePath("mirelor2.db").getAbsolutePath());
        filesList.add(this.getDatabasePath("dnursedoc.db").getAbsolutePath());

        LoadingDialog loading = new LoadingDialog();
        loading.show(this, "开始上传", false);
        FileUploader.uploadFile((AppContext) this.getApplicationContext(), ConfigApiUrls.URL_UPLOAD_DEVICE_LOG, filesList,
                new ClipboardCopyResultCallback(this, loading, filesList));
    }

    /**
     * The layout must be set before initViews runs; the title comes from the advanced setting
     * string resource.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_configuration_layout);
        setTitle(this.getResources().getString(R.string.advanced_setting));

        this.initViews();
        this.fillFields();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_upload_database:
                uploadDeviceLog();
                break;
            case R.id.ll_test_blu:

                break;
        }
    }
}
