/*
 * Shows the About screen: the version label is filled from the package manager, the service-list
 * and privacy-policy links are underlined, and taps are routed. Ten taps on the version label open
 * AppPrivateConfigurationActivity and reset the counter. The service-list link opens through
 * ActivityLauncher. The logo and the privacy link get their own listener objects built with this
 * activity.
 */
package com.mirelor.settings.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;

import java.util.Locale;
import java.util.Timer;

public class SettingsAboutMirelor extends BaseActivity implements View.OnClickListener {

    private Context context;
    /**
     * Reset only when it reaches 10, so the ten taps need not come in quick succession.
     */
    private int versionClickCount = 0;
    private int toDoCount = 0;
    private final int timeoutMillis = 5000;
    Timer versionTimer;

    private TextView serviceListView;
    private TextView privacyPolicyView;

    /**
     * 相关按钮啊点击事件监听
     * 
     * @param v
     *            被点击的按钮
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.about_mirelor_version:
            versionClickCount++;
            // Testing for equality is enough because the counter goes back to 0 the moment it
            // reaches 10.
            if (versionClickCount == 10) {
                startActivity(new Intent(this, AppPrivateConfigurationActivity.class));
                versionClickCount = 0;
            }
            break;
        case R.id.about_mirelor_service_list:
            ActivityLauncher.getInstance(getApplicationContext()).showActivity(1005);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载布局
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.setttings_activity_settings_about_mirelor_layout, null);
        setContentView(contentView);
        NetworkUtils.setViewMargin(this, contentView);

        setTitle(getResources().getString(R.string.settings_about_mirelor));

        this.context = this;

        TextView versionView = (TextView) this.findViewById(R.id.about_mirelor_version);
        versionView.setOnClickListener(this);
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            // Fills the version name into the format string. On NameNotFoundException the label
            // keeps its layout text.
            versionView.setText(String.format(Locale.US, getResources().getString(R.string.mirelor_current_version), version));
        } catch (PackageManager.NameNotFoundException e) {
            Logger.printThrowable( e);
        }

        serviceListView = (TextView) this.findViewById(R.id.about_mirelor_service_list);
        // setFlags replaces all paint flags with the underline flag alone; it does not add to the
        // existing ones.
        serviceListView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    	serviceListView.setOnClickListener(this);
        
    	View aboutView = findViewById(R.id.about_mirelor_logo);
        aboutView.setOnTouchListener(new LongPressTouchListener(this));

        //隐私政策
        privacyPolicyView = (TextView) findViewById(R.id.about_mirelor_privacy_policy);
        privacyPolicyView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        privacyPolicyView.setOnClickListener(new PrivacyPolicyClickListener(this));
    }
}
