/*
 * Lets the signed-in user submit a new email address for their account. onCreate attaches
 * EmailBindClickListener to the button. validateEmail checks the typed text and shows the reason
 * on the input when it fails. requestEmailChange sends the trimmed address with the active user's
 * token as a signed form request to UserApiUrls.changeEmail, and EmailBindCallback handles the
 * reply. The fields are package-visible, so helper classes in this package such as the listener,
 * callback and handler can reach the dialog, input and app context.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.bean.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 绑定或修改邮箱：提交新邮箱，服务器发出验证邮件
 */
public class UserChangeEmail extends BaseActivity {

    Context context;
    AppContext appContext;
    LoadingDialog loadingDialog;
    EditWithIcon emailInput;
    /**
     * The handler is built when the field is initialised and gets this activity, so it exists
     * before onCreate runs.
     */
    Handler handler = new EmailChangeHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated first and kept, because the same view is passed to setViewMargin
        // after setContentView.
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_change_email_layout, null);
        setContentView(view);
        NetworkUtils.setViewMargin(this, view);
        setTitle(getString(R.string.bound_email_change));
        context = this;
        appContext = (AppContext) getApplicationContext();
        loadingDialog = LoadingDialog.getInstance();
        emailInput = (EditWithIcon) findViewById(R.id.user_change_email_input);
        Button bindButton = (Button) findViewById(R.id.user_change_email_button);
        bindButton.setOnClickListener(new EmailBindClickListener(this));
    }

    /**
     * 检查输入的邮箱，不合法时在输入框显示原因
     */
    final boolean validateEmail() {
        String email = emailInput.getText().trim();
        if (StringUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.email_cannot_be_empty));
            return false;
        }
        if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
            emailInput.setError(getString(R.string.email_symbol_is_inValid));
            return false;
        }
        return true;
    }

    /**
     * 提交新邮箱
     */
    final void requestEmailChange() {
        User user = appContext.getActiveUser();
        HashMap<String, String> params = new HashMap<String, String>();
        // ctime is in whole seconds, and the same string goes into both the params and the
        // signature.
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        String token = user.getAccessToken();
        params.put("ctime", ctime);
        params.put("token", token);
        JSONObject cdata = new JSONObject();
        try {
            // The address is trimmed again here, so the value sent matches the one validateEmail
            // checked.
            cdata.put("email", emailInput.getText().trim());
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", cdata.toString());
        // csign is MD5 of (MD5 of ctime + the exact cdata JSON text + token) with a fixed suffix.
        // cdata.toString() is used for both the param and the hash, so the receiver can rebuild
        // the same input.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + token) + "YOUR_CSIGN_SECRET"));
        VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.changeEmail, params, new EmailBindCallback(this));
    }
}
