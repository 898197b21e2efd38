/*
 * Signs a doctor in and moves on to the main screen. login validates the fields, builds cdata with
 * the user name and a password hash, signs it with the time and a fixed key, and posts it with
 * LoginRequestListener while the loading dialog shows. requestAuthentication and onLoginSuccess
 * are package-visible, so other classes here can call them. LoginHandler receives message 1 from
 * dismissLoading and also runs the delayed LoginResetRunnable.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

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
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.user.main.UserApiUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doctor login.
 */
public class DoctorAccountLoginActivity extends BaseActivity implements View.OnClickListener {

    Context context;
    EditWithIcon usernameEdit;
    EditWithIcon passwordEdit;
    LoadingDialog loadingDialog;
    /**
     * Press back again to exit.
     */
    boolean exitPending;
    /**
     * Kept so the hint can be cancelled when the second press exits.
     */
    Toast exitToast;
    private final Handler handler = new LoginHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_login_activity);
        setTitle(R.string.user_login);
        context = this;
        loadingDialog = LoadingDialog.getInstance();
        usernameEdit = (EditWithIcon) findViewById(R.id.doctor_account_login_username);
        passwordEdit = (EditWithIcon) findViewById(R.id.doctor_account_login_password);
        passwordEdit.setEditInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        ((Button) findViewById(R.id.doctor_account_login_button)).setOnClickListener(this);
        findViewById(R.id.doctor_account_login_register).setOnClickListener(this);
        findViewById(R.id.doctor_account_login_find_password).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Register and find-password open the same routed screen 18202; only the find-password
        // case adds page_type "find_pass".
        switch (v.getId()) {
            case R.id.doctor_account_login_button:
                login();
                break;
            case R.id.doctor_account_login_register:
                ActivityRouter.getInstance(this).showActivity(18202);
                break;
            case R.id.doctor_account_login_find_password:
                Bundle bundle = new Bundle();
                bundle.putString("page_type", "find_pass");
                ActivityRouter.getInstance(this).showActivity(18202, bundle);
                break;
            default:
                break;
        }
    }

    private void login() {
        // The user name is trimmed, while the password is used exactly as typed.
        String name = usernameEdit.getText().trim();
        String password = passwordEdit.getText();
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(password)) {
            ToastUtils.ToastMessage(this, R.string.user_login_3);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.ToastMessage(this, R.string.network_not_connected_tips);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Seconds since the epoch, e.g. 12345678 ms gives "12345"; the value is sent as ctime and
        // also goes into the signature.
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("user", name);
            // A password starting with "MD5:" is sent as the text after the prefix, e.g. "MD5:abc"
            // sends "abc"; any other password is sent as its MD5.
            cdata.put("pass", password.startsWith("MD5:") ? password.substring(4) : StringUtils.MD5(password));
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", cdata.toString());
        // csign is the MD5 of (the MD5 of ctime followed by the cdata text) followed by a fixed
        // key, and the cdata text here must match the cdata parameter sent.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString()) + "YOUR_API_KEY"));
        // Shown only once both checks pass, so an early return never leaves it open.
        loadingDialog.show(this, getString(R.string.loading));
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.login, params, new LoginRequestListener(this));
    }

    /**
     * After login, reads the doctor's authentication information.
     */
    final void requestAuthentication() {
        // Precondition: an active user must already be stored, since its token is read directly.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", ((AppContext) getApplication()).getActiveUser().getAccessToken());
        VolleyNetClient.getClient(this).requestJsonData(AccountUrls.URL_DOCTOR_AUTHENTICATION, params,
                new AuthenticationRequestListener(this));
    }

    final void onLoginSuccess() {
        // Posts message 1 before leaving; finish removes the login screen from the back stack.
        dismissLoading();
        startActivity(new android.content.Intent(this, DoctorMainActivity.class));
        finish();
    }

    final void dismissLoading() {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onBackPressed() {
        // A second back press within two seconds exits.
        if (exitPending) {
            // The hint toast is cancelled so it does not stay on screen after the activity closes.
            if (exitToast != null) {
                exitToast.cancel();
            }
            super.onBackPressed();
            return;
        }
        exitPending = true;
        exitToast = Toast.makeText(this, R.string.doctor_account_press_back_again, Toast.LENGTH_SHORT);
        exitToast.show();
        // After 2000 ms LoginResetRunnable runs on the handler's looper.
        handler.postDelayed(new LoginResetRunnable(this), 2000);
    }
}
