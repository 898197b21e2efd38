/*
 * Final page of the phone-binding flow: it shows a completion layout under the account security
 * title, and its only button closes the page.
 */
package com.mirelor.user.main;

import android.os.Bundle;
import android.view.View;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;

/**
 * 账号安全中心：手机绑定完成
 */
public class AccountSecurityFinishActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_security_finish_activity);
        setTitle(getString(R.string.user_account_security));
        findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
