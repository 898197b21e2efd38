/*
 * Changes the signed-in doctor's password. The button checks the three fields, then sends the MD5
 * of the old and new passwords as cdata to the reset-password URL, signed with the time, the token
 * and a fixed key. ResetPasswordCallback handles the reply, and notifyResetSuccess posts message
 * 1111 to ResetPasswordHandler.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the password.
 */
public class DoctorAccountResetPasswordActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    AppContext appContext;
    private EditText oldPasswordInput;
    EditText newPasswordInput;
    private EditText confirmInput;
    LoadingDialog loadingDialog;
    private final Handler handler = new ResetPasswordHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_reset_password_activity);
        setTitle(R.string.doctor_account_reset_password_title);
        context = this;
        // The active user is read from this application object on each click, so the current
        // user's token is used.
        appContext = (AppContext) getApplicationContext();
        loadingDialog = LoadingDialog.getInstance();
        oldPasswordInput = (EditText) findViewById(R.id.doctor_account_reset_password_old);
        newPasswordInput = (EditText) findViewById(R.id.doctor_account_reset_password_new);
        confirmInput = (EditText) findViewById(R.id.doctor_account_reset_password_again);
        ((Button) findViewById(R.id.doctor_account_reset_password_button)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String old = oldPasswordInput.getText().toString();
        String password = newPasswordInput.getText().toString();
        // Length is checked on the untrimmed text, but trim is applied before hashing, so "12345 "
        // passes with six characters yet hashes as "12345".
        if (StringUtils.isEmpty(old) || StringUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.ToastMessage(this, R.string.doctor_account_register_input_hint);
            return;
        }
        // The new and confirm fields must match exactly before trimming.
        if (!password.equals(confirmInput.getText().toString())) {
            ToastUtils.ToastMessage(this, R.string.doctor_account_register_password_differ);
            return;
        }
        User activeUser = appContext.getActiveUser();
        // With no active user there is no token, so nothing is sent and no message is shown.
        if (activeUser == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        // Unlike login, the token is sent both as a parameter and inside the signature.
        params.put("token", activeUser.getAccessToken());
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("oldpass", StringUtils.MD5(old.trim()));
            cdata.put("newpass", StringUtils.MD5(password.trim()));
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", cdata.toString());
        // csign = MD5(MD5(ctime + cdata text + token) + fixed key); the cdata text signed here is
        // the same string sent as the cdata parameter.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + activeUser.getAccessToken()) + "YOUR_CSIGN_SECRET"));
        // Shown only after all checks pass.
        loadingDialog.show(this, getString(R.string.user_changing));
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.resetPassword, params, new ResetPasswordCallback(this));
    }

    final void notifyResetSuccess() {
        handler.sendEmptyMessage(1111);
    }
}
