/*
 * Shows the phone number bound to the active user and offers to change or unbind it. Each resume
 * reloads SafeInfo from the local database, asks refreshHandler for a redraw with message 1, and
 * requests the safety level from the server with SafeInfoCallback. Unbinding goes from a
 * confirmation dialog to unbindPhone, whose reply goes to BindPhoneCallback. toggleBound then
 * clears the stored number only if the unbinding flag is still set.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.navigation.ActivityRouter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 绑定的手机号：显示当前号码，可更换（UserChangeMobile）或解除绑定
 */
public class ChangeBoundPhone extends BaseActivity implements View.OnClickListener {

    Context context34;
    AppContext appContext;
    UserDbManager userDatabase;
    SafeInfo safeInfo;
    LoadingDialog loadingDialog;
    TextView phoneNumberText;
    Button changeButton;
    /**
     * Set when an unbind request starts; while true, the unbind click does nothing, which blocks a
     * second request.
     */
    boolean loginBusy = false;
    /**
     * Marks an unbind request in flight. toggleBound reads it to decide whether to clear the
     * stored number, and always resets it.
     */
    boolean unbinding = false;
    Handler statusHandler = new DismissDialogHandler(this);
    Handler refreshHandler = new MobileNumberHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_change_bound_phone_layout, null);
        setContentView(view);
        NetworkUtils.setViewMargin(this, view);
        setTitle(getString(R.string.bound_phone_change));
        context34 = this;
        appContext = (AppContext) getApplicationContext();
        userDatabase = UserDbManager.getInstance(this);
        loadingDialog = LoadingDialog.getInstance();
        phoneNumberText = (TextView) findViewById(R.id.user_bound_phone_number);
        changeButton = (Button) findViewById(R.id.user_bound_phone_change);
        changeButton.setOnClickListener(this);
        findViewById(R.id.user_bound_phone_unbind).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = appContext.getActiveUser();
        safeInfo = userDatabase.getSafeInfoBySn(user.getSn());
        // The redraw is requested right after the local read, before the server answers, so the
        // stored number shows at once.
        refreshHandler.sendMessage(refreshHandler.obtainMessage(1));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", user.getAccessToken());
        VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.loadSafeLevel, params, new SafeInfoCallback(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_bound_phone_change) {
            ActivityRouter.getInstance(this).showActivity(2210);
        } else if (safeInfo != null && !StringUtils.isEmpty(safeInfo.getMobile_number()) && !loginBusy) {
            Dialog dialog = new Dialog(this, R.style.CustomDialog);
            dialog.setContentView(R.layout.common_dialog_with_two_button);
            ((TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id)).setText(R.string.user_sure_unbound_phone);
            Button left = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
            left.setText(R.string.cancel);
            left.setOnClickListener(new DismissDialogClickListener(this, dialog));
            Button right = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
            right.setText(R.string.sure);
            right.setOnClickListener(new DismissAndUnbindListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * 保存服务器返回的安全信息
     */
    final void updateSafeInfo(SafeInfo info) {
        userDatabase.updateSafeInfo(info);
    }

    /**
     * 解除手机绑定
     */
    final void unbindPhone(String code) {
        loginBusy = true;
        unbinding = true;
        loadingDialog.show(this, getString(R.string.user_changing), false);
        User user = appContext.getActiveUser();
        HashMap<String, String> params = new HashMap<String, String>();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        params.put("token", user.getAccessToken());
        JSONObject cdata = new JSONObject();
        try {
            // mobile is sent empty with flag "unbind". code is added only when one is given, so a
            // null argument leaves it out of cdata.
            cdata.put("mobile", "");
            cdata.put("flag", "unbind");
            if (code != null) {
                cdata.put("code", code);
            }
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        // cdata is sent as a JSON string. A JSONException above is only logged, and the request is
        // still sent.
        params.put("cdata", cdata.toString());
        VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.changeMobile, params, new BindPhoneCallback(this));
    }

    /**
     * 解绑成功后清除本地号码并刷新显示
     */
    final void toggleBound() {
        // With unbinding false or no SafeInfo, nothing is written, but the display is still
        // refreshed.
        if (unbinding && safeInfo != null) {
            safeInfo.setMobile_number("");
            safeInfo.setMobile_checked(false);
            userDatabase.updateSafeInfo(safeInfo);
        }
        unbinding = false;
        refreshHandler.sendMessage(refreshHandler.obtainMessage(1));
    }
}
