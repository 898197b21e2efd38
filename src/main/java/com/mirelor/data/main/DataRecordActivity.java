/*
 * Activity that shows the data operation layout inside a KeyboardAvoidingScrollView, which resizes
 * to keep fields clear of the keyboard.
 */
package com.mirelor.data.main;

import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.KeyboardAvoidingScrollView;

public class DataRecordActivity extends BaseActivity {
    /**
     * 应用的全局变量对象
     */
    private AppContext appContext;
    /**
     * 尺寸发生变化的ScrollView,优化键盘遮挡
     */
    private KeyboardAvoidingScrollView scrollView;

    private void initViews() {
        scrollView = (KeyboardAvoidingScrollView) findViewById(R.id.data_operation_scroll);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppManager am = AppManager.getAppManager();
        // Checked before super.onCreate. finish() does not end this method, so the layout is still
        // inflated afterwards.
        if (am.currentActivity() instanceof DataOperationActivity) {
            finish();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_operation);
        // 获取上下文
        appContext = (AppContext) getApplicationContext();
        initViews();
    }

}
