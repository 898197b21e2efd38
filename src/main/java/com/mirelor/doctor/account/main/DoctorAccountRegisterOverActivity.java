/*
 * Completes a doctor registration started on earlier screens. The mobile number and code come from
 * the intent extras. The button checks the name and password fields, then posts them with those
 * extras as signed cdata to the register URL with class "doctor", and RegisterOverCallback handles
 * the reply. postDismissDialog posts message 1 to RegisterOverHandler.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.main.UserApiUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last registration step: sets the user name and password.
 */
public class DoctorAccountRegisterOverActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    EditText nameInput;
    EditText passwordInput;
    private EditText confirmInput;
    LoadingDialog loadingDialog;
    private final Handler handler = new RegisterOverHandler(this);
    /**
     * Both stay null when the intent has no extras; org.json drops a key whose value is null, so
     * cdata then lacks "value" or "code".
     */
    private String mobile;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_register_over_activity);
        setTitle(R.string.user_register);
        context = this;
        loadingDialog = LoadingDialog.getInstance();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobile = extras.getString("mobile");
            code = extras.getString("code");
        }
        nameInput = (EditText) findViewById(R.id.doctor_account_register_over_name);
        passwordInput = (EditText) findViewById(R.id.doctor_account_register_over_password);
        confirmInput = (EditText) findViewById(R.id.doctor_account_register_over_password_again);
        ((Button) findViewById(R.id.doctor_account_register_over_button)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String name = nameInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        // The password needs at least six characters: "abc12" (5) is refused and "abc123" passes.
        // The name is trimmed but the password is not, so spaces count toward the length.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(password) || password.length() < 6) {
            ToastUtils.ToastMessage(this, R.string.doctor_account_register_input_hint);
            return;
        }
        // The confirm field must match exactly, spaces included.
        if (!password.equals(confirmInput.getText().toString())) {
            ToastUtils.ToastMessage(this, R.string.doctor_account_register_password_differ);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("mode", "User_Mobile");
            cdata.put("value", mobile);
            cdata.put("code", code);
            cdata.put("user", name);
            // Only the MD5 of the password is sent.
            cdata.put("pass", StringUtils.MD5(password));
            cdata.put("class", "doctor");
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", cdata.toString());
        // Same signing as login: the MD5 of (the MD5 of ctime plus the cdata text) plus a fixed
        // key, with ctime in seconds.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString()) + "YOUR_API_KEY"));
        // Shown after validation passes, so refused input never opens it.
        loadingDialog.show(this, getString(R.string.waiting));
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.register, params, new RegisterOverCallback(this));
    }

    final void postDismissDialog() {
        handler.sendEmptyMessage(1);
    }
}
