/*
 * Binds a new phone number to the signed-in doctor in two modes. In mode 1 only the number is
 * needed; mode 2 also needs the code and submits both. ResetPhoneClickListener drives the three
 * requests, and each request builds its cdata, signs it through signedParams and passes the reply
 * to its own callback class. An SMS content observer is registered in onCreate and removed in
 * onDestroy, and readVerificationCodeFromSms looks for the code in unread inbox messages.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds or changes the phone number: mode 1 checks the number and sends a code, mode 2 submits the number and code.
 */
public class DoctorAccountResetPhoneNumberActivity extends BaseActivity {

    Context context;
    AppContext appContext;
    EditWithIcon mobileInput;
    EditText codeInput;
    View dividerLine;
    Button submitButton;
    LoadingDialog loadingDialog;
    /**
     * Stays 1 until the code step; validateInput requires the code only when mode is 2.
     */
    int mode = 1;
    final Handler handler = new ResetPhoneHandler(this);
    private ResetPhoneSmsObserver smsObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_reset_phone_activity);
        setTitle(R.string.bound_phone_change);
        context = this;
        appContext = (AppContext) getApplicationContext();
        loadingDialog = LoadingDialog.getInstance();
        mobileInput = (EditWithIcon) findViewById(R.id.doctor_account_reset_phone_number);
        mobileInput.setEditInputType(InputType.TYPE_CLASS_PHONE);
        codeInput = (EditText) findViewById(R.id.doctor_account_reset_phone_code);
        dividerLine = findViewById(R.id.doctor_account_reset_phone_line);
        submitButton = (Button) findViewById(R.id.doctor_account_reset_phone_submit);
        // Hidden at start, while mode is 1.
        codeInput.setVisibility(View.GONE);
        dividerLine.setVisibility(View.GONE);
        submitButton.setOnClickListener(new ResetPhoneClickListener(this));
        smsObserver = new ResetPhoneSmsObserver(this, handler);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        // Unregistering the same observer instance stops callbacks once the activity is gone.
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    /**
     * Checks the input: mode 1 needs a valid phone number, mode 2 also the code.
     */
    final boolean validateInput() {
        // All whitespace is removed, so "000 0000 0000" becomes eleven digits and passes; ten
        // digits or any letter fails.
        String mobile = mobileInput.getText().replaceAll("\\s*", "");
        if (mobile.length() != 11 || !mobile.matches("\\d+")) {
            mobileInput.setError(getString(R.string.phone_number_is_inValid));
            return false;
        }
        // The code is only checked for emptiness, not trimmed, so a single space passes here;
        // requestChangeMobile trims it later.
        if (mode == 2 && StringUtils.isEmpty(codeInput.getText().toString())) {
            codeInput.setError(getString(R.string.empty_is_inValid_phone));
            return false;
        }
        return true;
    }

    /**
     * Signs the same way as the password screen: csign = MD5(MD5(ctime + cdata text + token) +
     * fixed key), with ctime in seconds, and the same token string goes into the token parameter.
     */
    private HashMap<String, String> signedParams(JSONObject cdata, String token) {
        HashMap<String, String> params = new HashMap<String, String>();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        params.put("token", token);
        params.put("cdata", cdata.toString());
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + token) + "YOUR_SIGN_SECRET"));
        return params;
    }

    private String token() {
        User user = appContext.getActiveUser();
        // With no active user the literal text "null" is used as the token, in both the parameter
        // and the signature.
        return user == null ? "null" : user.getAccessToken();
    }

    final void requestCheckRegister() {
        JSONObject cdata = new JSONObject();
        try {
            // Keyed "class" here, whereas registration sends the same User_Mobile value under
            // "mode".
            cdata.put("class", "User_Mobile");
            cdata.put("value", mobileInput.getText().replaceAll("\\s*", ""));
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.checkRegisterBody, signedParams(cdata, token()), new ResetPhoneCheckCallback(this));
    }

    final void requestSendMobileCode() {
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("mobile", mobileInput.getText().replaceAll("\\s*", ""));
            cdata.put("flag", "bind");
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.sendMobileCode, signedParams(cdata, token()), new ResetPhoneSendCallback(this));
    }

    final void requestChangeMobile() {
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("mobile", mobileInput.getText().replaceAll("\\s*", ""));
            cdata.put("code", codeInput.getText().toString().trim());
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.changeMobile, signedParams(cdata, token()), new ResetPhoneBindCallback(this));
    }

    /**
     * The request ended: closes the progress dialog.
     */
    final void postSmsCodeReceived() {
        // Posts message 100 to ResetPhoneHandler, which decides what happens next.
        handler.sendEmptyMessage(100);
    }

    /**
     * Reads the verification code from unread SMS.
     */
    final String readVerificationCodeFromSms() {
        String code = null;
        Cursor cursor = null;
        try {
            // Reads only the body column of unread inbox messages (read = 0), newest first.
            cursor = getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"body"},
                    " read = ?", new String[]{"0"}, "date desc");
            while (cursor != null && cursor.moveToNext()) {
                // Line breaks are removed so both marker strings are found even when the text
                // wraps across lines.
                String msg = cursor.getString(0).replaceAll("\n", "");
                // The first match, which is the newest, is passed with 4 to
                // StringUtils.getMessageCode, and the loop stops there.
                if (msg.contains(getString(R.string.phone_check_code)) && msg.contains(getString(R.string.register_mirelor))) {
                    code = StringUtils.getMessageCode(msg, 4);
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException without SMS read permission, is logged and
            // leaves code null.
            Logger.printThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when no unread message matches or the query failed.
        return code;
    }
}
