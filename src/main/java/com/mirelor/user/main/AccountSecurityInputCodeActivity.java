/*
 * Collects the verification code sent to the number in the "phoneNumber" extra and submits it to
 * bind that number to the active user. While the page is open, a ContentObserver on the SMS
 * provider reads incoming codes on a background thread and passes them to countdownHandler as
 * message 1. Resending by SMS or voice goes through RegisterHelper.sendCode. The final submission
 * posts a signed request to changeMobile, answered by AccountSecurityMobileChangeCallback, which
 * reads activeUser and phoneNumber from this activity.
 */
package com.mirelor.user.main;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 账号安全中心：输入发到手机的验证码，提交后绑定该手机号
 */
public class AccountSecurityInputCodeActivity extends BaseActivity implements View.OnClickListener {

    AppContext appContext;
    User activeUser;
    String phoneNumber;
    LoadingDialog loadingDialog;
    EditWithIcon codeEditText;
    TextView sureTextView;
    LinearLayout doTelephoneLayout;
    LinearLayout telephoneIngLayout;

    /**
     * Countdown value shared with AccountSecurityCountdownRunnable: 60 on creation and after each
     * startCountdown, and 0 once the activity is destroyed.
     */
    int countdown = 60;
    Handler countdownHandler = new CodeCountdownHandler(this);
    /**
     * Registered in onCreate and unregistered in onDestroy. Callbacks are delivered through
     * countdownHandler, and a change that reads an empty code sends no message.
     */
    ContentObserver smsObserver = new ContentObserver(countdownHandler) {
        @Override
        public void onChange(boolean selfChange) {
            // 在后台线程读短信，读到的验证码作为消息1交给countdownHandler
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String code = NetworkUtils.getSmsCode(AccountSecurityInputCodeActivity.this);
                    if (!StringUtils.isEmpty(code)) {
                        countdownHandler.obtainMessage(1, code).sendToTarget();
                    }
                }
            }).start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_account_security_code_activity);
        setTitle(getString(R.string.user_input_code));
        appContext = (AppContext) getApplicationContext();
        activeUser = appContext.getActiveUser();
        loadingDialog = LoadingDialog.getInstance();
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        ((TextView) findViewById(R.id.tv_show_phone)).setText(phoneNumber);
        codeEditText = (EditWithIcon) findViewById(R.id.ewi_code);
        codeEditText.setEditHint(getString(R.string.user_input_code));
        sureTextView = (TextView) findViewById(R.id.btn_check_code);
        sureTextView.setOnClickListener(this);
        doTelephoneLayout = (LinearLayout) findViewById(R.id.ll_show_phone_tips);
        doTelephoneLayout.setOnClickListener(this);
        telephoneIngLayout = (LinearLayout) findViewById(R.id.ll_show_phone);
        ((Button) findViewById(R.id.btn_finish)).setOnClickListener(this);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        // 上一页已发送验证码，开始倒计时
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        // The countdown is zeroed and the SMS observer removed before super.onDestroy, so no SMS
        // change is delivered to a destroyed page.
        countdown = 0;
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    /**
     * Disables the resend button and starts a new countdown thread. Calling it again while a
     * thread runs resets countdown to 60 and starts another thread.
     */
    final void startCountdown() {
        countdown = 60;
        sureTextView.setEnabled(false);
        new Thread(new AccountSecurityCountdownRunnable(this)).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_check_code) {
            // Resending by SMS uses type 1, the same as the first page, and restarts the countdown
            // at once without waiting for the response.
            RegisterHelper.sendCode(this, 1, "typeBoundphone", phoneNumber, new AccountSecurityCodeCallback(this));
            startCountdown();
        } else if (id == R.id.ll_show_phone_tips) {
            // 语音验证码
            doTelephoneLayout.setVisibility(View.GONE);
            telephoneIngLayout.setVisibility(View.VISIBLE);
            RegisterHelper.sendCode(this, 2, "typeBoundphone", phoneNumber, new AccountSecurityCodeCallback(this));
        } else if (id == R.id.btn_finish) {
            String code = codeEditText.getText().trim();
            // Only an empty code is rejected locally; any other text is sent, and its format is
            // left to the server.
            if (StringUtils.isEmpty(code)) {
                ToastUtils.ToastMessage(this, getString(R.string.code_can_not_be_empty));
                return;
            }
            loadingDialog.show(this, getString(R.string.user_bounding), false);
            HashMap<String, String> params = new HashMap<String, String>();
            // ctime is Unix time in whole seconds; for example, 12345 ms gives "12".
            String ctime = String.valueOf(System.currentTimeMillis() / 1000);
            String token = activeUser.getAccessToken();
            params.put("ctime", ctime);
            params.put("token", token);
            // A JSONException is only logged, and the request is still sent with whatever fields
            // were added.
            JSONObject cdata = new JSONObject();
            try {
                cdata.put("mobile", phoneNumber);
                cdata.put("code", code);
                cdata.put("flag", "bind");
            } catch (JSONException e) {
                Logger.printThrowable(e);
            }
            params.put("cdata", cdata.toString());
            // csign is the MD5 of (the MD5 of ctime + cdata JSON + token) followed by a fixed
            // suffix. cdata.toString() matches the sent cdata value because the object is not
            // changed in between.
            params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + token) + "YOUR_CSIGN_SECRET"));
            VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.changeMobile, params, new AccountSecurityMobileChangeCallback(this));
        }
    }

    final void dismissLoading() {
        // Closing the dialog is handed to countdownHandler as message 2 instead of being done
        // directly here.
        countdownHandler.sendEmptyMessage(2);
    }
}
