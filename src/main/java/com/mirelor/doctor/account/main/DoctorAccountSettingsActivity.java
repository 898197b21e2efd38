/*
 * Settings screen with three rows: clear cache, feedback and about. onClick dispatches on the
 * clicked view's id and records a Umeng analytics event for each action it performs. Clearing the
 * cache deletes the app cache directory's contents on the UI thread, then starts a
 * ClearCacheThread with the same directory. Feedback needs both a network connection and an
 * initialized messaging client before it opens a customer-service chat.
 */
package com.mirelor.doctor.account.main;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.settings.main.SettingsMainActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 设置
 */
public class DoctorAccountSettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built during field initialization with this activity, so it exists before onCreate runs.
     */
    Handler handler = new ClearCacheHandler(this);

    /**
     * 按钮注册管理
     */
    private void setListeners() {
        // Must run after setContentView, or findViewById finds none of these rows.
        findViewById(R.id.settings_clear_cache).setOnClickListener(this);

        findViewById(R.id.settings_opinion).setOnClickListener(this);
        findViewById(R.id.settings_about).setOnClickListener(this);
    }



    /**
     * 清除缓存记录
     */
    private void clearCache() {
        File cacheDir = getCacheDir();

        // Each entry is deleted with everything it holds, then the cache directory itself.
        if (cacheDir != null && cacheDir.exists() && cacheDir.isDirectory()) {
            // listFiles returns null on an I/O error; contents go first because File.delete only
            // removes empty directories.
            if (cacheDir.listFiles() != null) {
                for (File file : cacheDir.listFiles()) {
                    SettingsMainActivity.deleteRecursively(file);
                }
                cacheDir.delete();
            }
        }

        // Started whether or not the deletion above ran, with the same File object.
        ClearCacheThread cacheThread = new ClearCacheThread(this, cacheDir);
        cacheThread.start();
    }

    /**
     * 监测网络连接情况
     *
     * @return boolean
     */
    private boolean isNetworkOnline() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.settings_clear_cache: // 清空本地缓存的数据
                MobclickAgent.onEvent(DoctorAccountSettingsActivity.this, UiIdentifiers.Setting_Clear_Cookie);
                clearCache();
                break;

            case R.id.settings_opinion:     // 用户意见和建议
                // When offline it returns early, so no feedback event is recorded.
                if (!isNetworkOnline()) {
                    ToastUtils.showToast(getBaseContext(), R.string.network_not_connected_tips, ToastUtils.DNUSHORT);
                    return;
                }
                // The analytics event is logged only when the client is initialized, just before
                // the chat opens.
                if (MessagerManager.getClient(DoctorAccountSettingsActivity.this).isInit()) {
                    MobclickAgent.onEvent(DoctorAccountSettingsActivity.this, UiIdentifiers.Suggestion_Feedback);
                    MessagerManager.getClient(DoctorAccountSettingsActivity.this).
                            startCustomerServiceChat(DoctorAccountSettingsActivity.this, getResources().
                                    getString(R.string.settings_opinion));
                } else {
                    ToastUtils.showToast(getBaseContext(), R.string.conntect_state_prompt_disconnect, ToastUtils.DNUSHORT);
                }
                break;

            case R.id.settings_about:       // 关于
                MobclickAgent.onEvent(DoctorAccountSettingsActivity.this, UiIdentifiers.About);
                // The activity is chosen by the numeric id passed to ActivityLauncher.
                ActivityLauncher.getInstance(DoctorAccountSettingsActivity.this).showActivity(1004);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_settings_activity);
		setTitle(getResources().getString(
                R.string.doctor_account_settings_title));
        // Called after setContentView so the clickable rows already exist.
        setListeners();

    }

}
