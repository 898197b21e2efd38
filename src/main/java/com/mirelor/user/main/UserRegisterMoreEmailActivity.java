/*
 * Email registration form for another sign-up route. The mode and value intent extras come from
 * the previous screen, and the user adds a username. submit() checks that the username is not
 * empty, then shows the shared loading dialog. It posts ctime, a JSON cdata of mode, value and
 * user, and an MD5-based csign to UserApiUrls.findPassword. FindPassCallback receives this
 * activity and the dialog.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 其他途径注册-邮箱方式
 */
public class UserRegisterMoreEmailActivity extends BaseActivity {

    Context context;

    private EditWithIcon usernameEdit;
    private Button nextButton;

    /**
     * Read from the "mode" extra and sent as "mode" inside cdata.
     */
    private String mode;//注册方式
    /**
     * Read from the "value" extra and sent as "value" inside cdata.
     */
    private String value;//注册方式对应得值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            //不应该出现的状态，为防止intent=nul直接返回上一页面
            finish();
        } else {
            mode = intent.getStringExtra("mode");
            value = intent.getStringExtra("value");
        }

        View mContentView = LayoutInflater.from(this).inflate(
                R.layout.user_register_more_email_activity, null);
        setContentView(mContentView);
        NetworkUtils.setViewMargin(this, mContentView);

        usernameEdit = (EditWithIcon) findViewById(R.id.user_register_more_edittext_username);

        nextButton = (Button) findViewById(R.id.user_register_more_button_next_step);

        context = this;

        // The next button is the only control wired here; its listener gets this activity.
        nextButton.setOnClickListener(new EmailClickListener(this));

    }

    /**
     * 提交信息
     */
    final void submit() {


        String username = usernameEdit.getText();
        // With an empty username the method only shows a toast; no dialog is shown and no request
        // is sent.
        if (StringUtils.isEmpty(username)) {
            Toast.makeText(getBaseContext(), R.string.user_findpassword_samemail_hint_empty,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The same instance is shown here and handed to FindPassCallback.
        final LoadingDialog mLD = LoadingDialog.getInstance();
        mLD.show(context, null);

        //1.请求时间
        Map<String, String> params = new HashMap<String, String>();
        // Request time is in whole seconds: 12345678 ms becomes "12345".
        String CTime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", CTime);

        //2.防篡改
        JSONObject cjson = new JSONObject();
        try {
            cjson.put("mode", mode);
            cjson.put("value", value);
            cjson.put("user", username);
        } catch (JSONException e) {
            // A failed put is only logged; cdata is still sent with whatever keys were added.
            Logger.printThrowable(e);
        }
        params.put("cdata", cjson.toString());
        // csign = MD5(MD5(ctime + cdata) + constant suffix). It is built from the same cdata
        // string placed in params, so the two must stay identical.
        params.put("csign", StringUtils.MD5(StringUtils.MD5(CTime+cjson.toString()) + "YOUR_SIGN_KEY"));

        VolleyNetClient.getClient(context).requestJsonData(
                UserApiUrls.findPassword,
                params,
                new FindPassCallback(this,mLD));

    }

}
