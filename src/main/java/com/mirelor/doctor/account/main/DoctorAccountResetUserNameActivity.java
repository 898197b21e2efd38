/*
 * Screen where the active user types a new user name. The text must be non-blank, then it is
 * trimmed, put in a JSON "cdata" object, signed with the time and the user's access token, and
 * posted to the reset-username endpoint. ResetUserNameCallback handles the reply.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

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
 * Changes the user name.
 */
public class DoctorAccountResetUserNameActivity extends BaseActivity {

    Context context;
    AppContext appContext;
    EditWithIcon usernameInput;
    LoadingDialog loadingDialog;
    /**
     * Created with this activity so that replies can be handed back to it on the main thread.
     */
    final Handler handler = new ResetUserNameHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_reset_username_activity);
        setTitle(R.string.doctor_account_reset_username_title);
        context = this;
        appContext = (AppContext) getApplicationContext();
        usernameInput = (EditWithIcon) findViewById(R.id.doctor_account_reset_username_content);
        ((Button) findViewById(R.id.doctor_account_reset_username_finish)).setOnClickListener(new ResetUserNameClickListener(this));
    }

    final boolean validateUsername() {
        String username = usernameInput.getText();
        // The trim check also rejects input made only of spaces, such as "   ", which is not
        // empty.
        if (StringUtils.isEmpty(username) || username.trim().length() == 0) {
            usernameInput.setError(getString(R.string.doctor_account_register_input_hint));
            return false;
        }
        return true;
    }

    final void submitUsername() {
        User activeUser = appContext.getActiveUser();
        // With no signed-in user there is no token to sign with, so nothing is sent and no
        // feedback is shown.
        if (activeUser == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        // Seconds since the epoch as text: 12345678 ms gives "12345".
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        params.put("token", activeUser.getAccessToken());
        JSONObject cdata = new JSONObject();
        try {
            // The name is trimmed again here, so surrounding spaces that passed validation are not
            // sent. If put fails, cdata stays "{}" and is still sent.
            cdata.put("username", usernameInput.getText().trim());
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", cdata.toString());
        // The signature is MD5 of (MD5 of time + cdata text + token) followed by a fixed suffix.
        // It is built from the same ctime and cdata strings placed in params, so any change to
        // those must be mirrored here.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + activeUser.getAccessToken()) + "YOUR_CSIGN_SECRET"));
        VolleyNetClient.getClient(this).requestJsonData(UserApiUrls.resetUsername, params, new ResetUserNameCallback(this));
    }
}
