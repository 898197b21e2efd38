/*
 * Runs a phone number and SMS code form in two modes: registration, and password recovery when the
 * launching intent carries page_type "find_pass". The get-code button validates the phone, posts
 * GET_CODE to uiHandler and asks the server to send a code. The next button validates the whole
 * form, shows loadingDialog and sends either the find-password or the code-check request. Every
 * request carries ctime in seconds, cdata as JSON and csign as a nested MD5 over both. Replies are
 * handled by separate callback classes, while the countdown runnable, RegisterHandler and
 * SmsCodeObserver receive this activity and use its non-private fields and readCodeFromSms.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.DnuToast;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.main.UserApiUrls;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class DoctorAccountRegisterActivity extends BaseActivity implements View.OnClickListener {

    EditWithIcon phoneInput;
    EditText checkCodeInput;
    Button getCodeButton;
    private Button nextButton;
    private View serviceLayout;
    private CheckBox acceptCheckBox;
    /**
     * GET_CODE is posted when a code is requested and DIALOG_DISMISS by sendCountdownMessage; all
     * of them are handled in RegisterHandler.
     */
    private static final int SET_CODE_VIEW = 1;
    private static final int DIALOG_DISMISS = 2;

    /**
     * 获取验证码
     */
    private static final int GET_CODE = 3;
    LoadingDialog loadingDialog;
    Context context;

    /**
     * 倒计时
     */
    int countdown = 60;

    /**
     * 60秒的倒计时
     */
    private static final int TIME_COUNT = 60;

    /**
     * Set only in initTitle. It skips the terms checkbox in validateForm, sends flag "find"
     * instead of "reg", and sends the next button to requestFindPassword.
     */
    private boolean findPasswordMode = false;

    Runnable countdownRunnable = new CountdownTask(this);

    /**
     * UI handler
     */
    Handler uiHandler = new RegisterHandler(this);

    /**
     * SMS observer
     */
    private ContentObserver smsObserver = new SmsCodeObserver(this, uiHandler);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_register_activity);
        // initViews must run before initTitle, because initTitle hides serviceLayout.
        initViews();
        initTitle();
        context = this;
        loadingDialog = LoadingDialog.getInstance();
    }

    private void initTitle() {
        Intent intent = getIntent();
        String title = "";
        // With an intent that lacks the find_pass flag, the method returns early and keeps the
        // layout's title; the register title is set only when getIntent returns null.
        if (intent != null) {
            // 标识页面是找回密码页面
            String flag = intent.getStringExtra("page_type");
            if(!"find_pass".equals(flag)){
                return;
            }
            findPasswordMode = true;
            serviceLayout.setVisibility(View.GONE);
            title = getString(R.string.user_find_password);
        } else { //注册页面
            title = getResources().getString(R.string.user_register);
        }
        setTitle(title);
    }

    private void initViews() {
        phoneInput = (EditWithIcon) findViewById(R.id.user_phone_register_title);
        phoneInput.setEditInputType(InputType.TYPE_CLASS_PHONE);
        checkCodeInput = (EditText) findViewById(R.id.check_code_input_phone_code);
        getCodeButton = (Button) findViewById(R.id.check_code_get_again);
        nextButton = (Button) findViewById(R.id.register_next_step_button);
        acceptCheckBox = (CheckBox) findViewById(R.id.user_accept_checkbox);
        serviceLayout = findViewById(R.id.register_accept_service_layout);
        TextView serviceList = (TextView) findViewById(R.id.user_service_lists);
        // setFlags replaces the paint's existing flags with underline alone.
        serviceList.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        serviceList.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Validator of phone number.<br />
     *
     * @return boolean If the phone number is valid return true else return false.
     */
    private boolean validatePhone() {

        // Checks emptiness first and then the mobile number format; on failure it focuses the
        // field and shows the matching error.
        String phoneNumber = phoneInput.getText();
        if (StringUtils.isEmpty(phoneNumber)) {
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.empty_is_inValid_phone));
            return false;
        } else if (!StringUtils.isMobileNumber(phoneNumber)) {
            phoneInput.requestFocus();
            phoneInput.setError(getResources().getString(R.string.phone_number_is_inValid));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Validate the register form.<br />
     *
     * @return
     */
    private boolean validateForm() {
        // Checks run in order (terms checkbox, phone, code), and the first failure stops
        // validation with its own message.
        if (!findPasswordMode && !acceptCheckBox.isChecked()) {
            DnuToast.showToast(context, getString(R.string.please_read_servicer_list), DnuToast.DNUSHORT);
            return false;
        }
        if(!validatePhone()) {
            return false;
        }
        String code = checkCodeInput.getText().toString();
        if (StringUtils.isEmpty(code)) {
            checkCodeInput.requestFocus();
            checkCodeInput.setError(getResources().getString(
                    R.string.doctor_account_find_gesture_word_empty));
            return false;
        }
        return true;
    }

    /**
     * 发送手机验证码
     */
    private void requestSendCode() {
        Map<String, String> map = new HashMap<>();
        // Seconds since the epoch; the same string feeds both the ctime field and the signature.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        map.put("token", "null");
        map.put("ctime", time);
        JSONObject object = new JSONObject();
        try {
            // The regex strips all whitespace, so "138 0000 0000" is sent as "13800000000".
            object.put("mobile", phoneInput.getText().replaceAll("\\s*", ""));
            object.put("flag", findPasswordMode ? "find":"reg");
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        map.put("cdata", object.toString());
        // csign = MD5(MD5(ctime + cdata + "null") + secret), where "null" matches the literal
        // token value sent above; the other two requests leave out the token part.
        String sign = StringUtils.MD5(StringUtils.MD5(time + object.toString() + "null") + "YOUR_SIGN_SECRET");
        map.put("csign", sign);
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.sendMobileCode, map, new CheckCodeCallback(this));
    }


    private void requestFindPassword() {
        Map<String, String> map = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        map.put("ctime", time);
        JSONObject object = new JSONObject();
        try {
            object.put("mode", "User_Mobile");
            object.put("value", phoneInput.getText().replaceAll("\\s*", ""));
            object.put("code", checkCodeInput.getText().toString().replaceAll("\\s*", ""));
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        map.put("cdata", object.toString());
        // This signature has no token part, since this request sends no token field.
        String sign = StringUtils.MD5(StringUtils.MD5(time + object.toString()) + "YOUR_SIGN_SECRET");
        map.put("csign", sign);
        VolleyNetClient.getClient(context).requestJsonData(UserApiUrls.findPassword, map, new RegisterCallback(this));
    }

    /**
     * 验证手机号接口
     */
    private void requestCheckCode() {
        Map<String, String> map = new HashMap<>();
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        map.put("ctime", time);
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", phoneInput.getText().replaceAll("\\s*", ""));
            object.put("code", checkCodeInput.getText().toString());
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        map.put("cdata", object.toString());
        String sign = StringUtils.MD5(StringUtils.MD5(time + object.toString()) + "YOUR_SIGN_SECRET");
        map.put("csign", sign);
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.checkPhoneCode, map, new VerifyCodeCallback(this));
    }

    @Override
    public void onClick(View v) {
        // Network failures in the two action cases fall through to the toast after the switch,
        // while every other path returns first.
        switch (v.getId()) {
            case R.id.user_service_lists:// 服务条款
                ActivityLauncher.getInstance(this).showActivity(1005);
                return;

            case R.id.register_next_step_button:
                if (isNetworkAvailable()) {
                    if (validateForm()) {
                        MobclickAgent.onEvent(context, UiIdentifiers.Register_Next);
                        // The loading dialog is shown before the request, and its dismissal
                        // depends on DIALOG_DISMISS or the callbacks.
                        loadingDialog.show(context, getResources().getString(
                                R.string.doctor_account_register_verify_code_hint), false);
                        if(findPasswordMode) {
                            requestFindPassword();
                        }else {
                            requestCheckCode();
                        }
                    }
                    return;
                }
                break;

            case R.id.check_code_get_again:
                if (isNetworkAvailable()) {
                    if (validatePhone()) {
                        MobclickAgent.onEvent(context, UiIdentifiers.Register_SendCode);
                        // GET_CODE is posted before the request is sent, so the handler reacts
                        // even if the request later fails.
                        Message message = uiHandler.obtainMessage();
                        message.what = GET_CODE;
                        uiHandler.sendMessage(message);
                        requestSendCode();
                    }
                    return;
                }
                break;

            default:
                return;
        }

        DnuToast.showToast(getBaseContext(), R.string.network_not_connected_tips, DnuToast.DNUSHORT);
    }

    /**
     * Check the network available.<br />
     *
     * @return boolean Network available return true else false.
     */
    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending countdown ticks so the runnable does not run against a destroyed
        // activity.
        uiHandler.removeCallbacks(countdownRunnable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The URL constants are the request tags, so these calls cancel any of the three requests
        // still in flight.
        VolleyNetClient.getClient(context).cancelRequest(UserApiUrls.sendMobileCode);
        VolleyNetClient.getClient(context).cancelRequest(UserApiUrls.findPassword);
        VolleyNetClient.getClient(context).cancelRequest(UserApiUrls.checkPhoneCode);
        // Posts DIALOG_DISMISS, so a loading dialog left by a cancelled request is cleared.
        sendCountdownMessage();
    }

    /**
     * 发送 DIALOG_DISMISS 消息
     */
    final void sendCountdownMessage() {
        Message message = new Message();
        message.what = DIALOG_DISMISS;
        uiHandler.sendMessage(message);
    }

    /**
     * 从未读短信中读取验证码
     *
     * @return 验证码
     */
    final String readCodeFromSms() {
        // Scans unread inbox messages newest first, removes newlines, and takes the first message
        // containing both resource strings. That message is passed to getMessageCode with a length
        // of 4; null is returned when no message matches or the query fails.
        String code = null;
        Uri smsUri = Uri.parse("content://sms/inbox");
        String[] projection = new String[]{"address", "person", "body"};
        Cursor managedCursor = null;
        try {
            managedCursor = this.managedQuery(smsUri, projection, " read = ?", new String[]{String.valueOf(0)},
                    "date desc");
            if (managedCursor != null && !managedCursor.isClosed() && managedCursor.getCount() > 0) {
                while (managedCursor.moveToNext()) {
                    String msg = managedCursor.getString(managedCursor.getColumnIndex("body"));
                    msg = msg.replaceAll("\n", "");
                    if (!StringUtils.isEmpty(msg)
                            && msg.contains(getResources().getString(R.string.phone_check_code))
                            && msg.contains(getResources().getString(R.string.register_mirelor))) {
                        code = StringUtils.getMessageCode(msg, 4);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
            if (managedCursor != null && !managedCursor.isClosed()) {
                managedCursor.close();
            }
        }
        return code;
    }
}
