/*
 * Asks for a phone number to bind, checks it locally and, if the device is online, requests a
 * binding verification code through RegisterHelper. The Next and Cancel buttons share one click
 * handler. The loading dialog shown before the request is closed through dismissLoading, and
 * AccountSecurityCallback is given this activity. The boolean extra "mandatory" decides whether
 * the user may leave by Cancel.
 */
package com.mirelor.user.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

/**
 * 账号安全中心：提示绑定手机号，输入号码后发送验证码并进入输入验证码页面
 */
public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set on each Next click after trimming and before validation, so it may hold a value that was
     * then rejected.
     */
    String phone;
    EditWithIcon phoneInput;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_security_activity);
        setTitle(getString(R.string.user_account_security));
        loadingDialog = LoadingDialog.getInstance();
        phoneInput = (EditWithIcon) findViewById(R.id.ewi_phone_or_code);
        phoneInput.setEditHint(getString(R.string.input_your_phone_number));
        ((Button) findViewById(R.id.btn_next_step)).setOnClickListener(this);
        View skip = findViewById(R.id.btn_cancel);
        skip.setOnClickListener(this);
        // 强制绑定时不能跳过
        if (getIntent().getBooleanExtra("mandatory", false)) {
            skip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Every view other than btn_cancel is handled as the Next button.
        if (v.getId() == R.id.btn_cancel) {
            finish();
            return;
        }
        phone = phoneInput.getText().trim();
        // The empty check runs first, and the number must also pass StringUtils.isMobileNumber;
        // otherwise an invalid-number toast is shown and no request is sent.
        if (StringUtils.isEmpty(phone) || !StringUtils.isMobileNumber(phone)) {
            ToastUtils.ToastMessage(this, getString(R.string.phone_number_is_inValid));
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.ToastMessage(this, getString(R.string.network_not_connected_tips));
            return;
        }
        // The dialog is shown before sendCode, so it stays up until something calls
        // dismissLoading.
        loadingDialog.show(this, getString(R.string.loading), false);
        RegisterHelper.sendCode(this, 1, "typeBoundphone", phone, new AccountSecurityCallback(this));
    }

    final void dismissLoading() {
        // Skipped once the activity is finishing, since the response can arrive after the user has
        // left the page.
        if (!isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
