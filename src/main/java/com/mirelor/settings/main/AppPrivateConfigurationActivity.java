/*
 * Shows the same read-only build and configuration values as the advanced configuration screen,
 * with its own layout and title and no upload or test rows. initViews looks up the fields and
 * binds two switches to AppSettings, one for developer mode and one for a send-error flag keyed by
 * the active user's sn. fillFields then fills the fields from PackageManager, manifest meta-data,
 * Build and ApiConfig.HOST_URL.
 */
package com.mirelor.settings.main;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.ApiConfig;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.SlideSwitch;

public class AppPrivateConfigurationActivity extends BaseActivity {
    private final String logTag = AppPrivateConfigurationActivity.class.getSimpleName();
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

    /**
     * Needs the layout set by onCreate's setContentView before any lookup.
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

        // Each switch starts from the stored value, and its listener is built with this same
        // settings instance.
        final AppSettings mSettings = AppSettings.getInstance(this);
        SlideSwitch ss = (SlideSwitch) this.findViewById(R.id.settings_test_services);
        ss.setStatus(mSettings.isDevelopeMode());
        ss.setOnChangedListener(new AppPrivateTestSwitchListener(this, mSettings));

        AppContext appContext = (AppContext) this.getApplicationContext();
        // The send-error setting is stored per user and keyed by this sn; the active user must be
        // present or this call fails.
        String sn = appContext.getActiveUser().getSn();
        SlideSwitch sw = (SlideSwitch) this.findViewById(R.id.ss_sned_rong_error);
        sw.setStatus(mSettings.getSendRongError(sn));
        sw.setOnChangedListener(new AppPrivateRongErrorSwitchListener(this, mSettings, sn));
    }

    /**
     * If either PackageManager lookup fails, the error is logged and the method ends before any
     * field is set.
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
            // GET_META_DATA is needed for metaData to be filled; missing keys read as null
            // strings.
            applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printThrowable(e);
            return;
        }
        String device = buildDeviceInfo();

        String rCloudId = applicationInfo.metaData.getString("RONG_CLOUD_SRV_ID");
        String umId = applicationInfo.metaData.getString("UMENG_APPKEY");
        String umChannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
        // A numeric channel entry is kept as an Integer, so getString yields null and getInt
        // supplies it: 1001 shows as 1001, and a missing entry shows 0.
        if (TextUtils.isEmpty(umChannel)) {
            umChannel = String.valueOf(applicationInfo.metaData.getInt("UMENG_CHANNEL"));
        }
        // Read with getInt, so an absent key shows 0.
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
     * Seven label:value lines from Build fields, each ending in a newline, shown in the device
     * field.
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

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_private_configuration_layout);
        setTitle(this.getResources().getString(R.string.settings_about_app_configuration));

        // fillFields needs the views looked up by initViews.
        this.initViews();
        this.fillFields();
    }

}
