/*
 * Edits the doctor's introduction in four text fields. On create it fills them from the cached
 * DoctorIntroductionInfoBean in AccountResolver, looked up by the user's sn, and, when online,
 * also queries the server with only the token, leaving the reply to
 * IntroductionInfoRequestListener. The Finish button sends the four fields as cdata to the same
 * URL and shows the loading dialog, which the handler closes when sendUpdateMessage posts message
 * 1.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorIntroductionInfoBean;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The doctor's introduction: signature, field, academic background, practice background.
 */
public class DoctorAccountIntroductionActivity extends BaseActivity {

    Context context;
    EditText signatureEdit;
    EditText fieldEdit;
    EditText academicEdit;
    EditText backgroundEdit;
    /**
     * Read in onCreate; stays null with no active user or when the lookup returns null, and
     * fillFields then does nothing.
     */
    DoctorIntroductionInfoBean introductionInfo;
    AccountResolver doctorAccountDb;
    private LoadingDialog loadingDialog;
    private User activeUser;
    /**
     * Created with the activity, so it runs on the main thread's looper; message 1 closes the
     * loading dialog only if it is showing, and other codes are ignored.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_introduction_activity);
        setTitle(R.string.doctor_account_introduction_title);
        context = this;
        doctorAccountDb = AccountResolver.getInstance(this);
        loadingDialog = LoadingDialog.getInstance();
        activeUser = ((AppContext) getApplication()).getActiveUser();
        signatureEdit = (EditText) findViewById(R.id.doctor_account_introduction_signature);
        fieldEdit = (EditText) findViewById(R.id.doctor_account_introduction_field);
        academicEdit = (EditText) findViewById(R.id.doctor_account_introduction_academic);
        backgroundEdit = (EditText) findViewById(R.id.doctor_account_introduction_background);
        setRightText(getString(R.string.finish), true, new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                submit();
            }
        });
        // Without an active user nothing is loaded, and submit also returns at once.
        if (activeUser != null) {
            introductionInfo = doctorAccountDb.queryDoctorIntroductionInfoBySn(activeUser.getSn());
            // Cached values are shown first, so the form is filled even offline.
            fillFields();
            if (NetworkUtils.isNetworkConnected(this)) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", activeUser.getAccessToken());
                VolleyNetClient.getClient(this).requestJsonData(AccountUrls.URL_DOCTOR_INTRODUCTION, params,
                        new IntroductionInfoRequestListener(this, activeUser));
            }
        }
    }

    /**
     * Package-visible, so other classes in this package can refill the form from introductionInfo.
     */
    final void fillFields() {
        if (introductionInfo == null) {
            return;
        }
        signatureEdit.setText(introductionInfo.getSignature());
        fieldEdit.setText(introductionInfo.getField());
        academicEdit.setText(introductionInfo.getAcademic());
        backgroundEdit.setText(introductionInfo.getIntroduction());
    }

    private void submit() {
        if (activeUser == null) {
            return;
        }
        // Offline submits are refused with a toast before the dialog is shown, so it is not left
        // open.
        if (!NetworkUtils.isNetworkConnected(this)) {
            ToastUtils.ToastMessage(this, R.string.network_not_connected_tips);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", activeUser.getAccessToken());
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("signature", signatureEdit.getText().toString());
            cdata.put("field", fieldEdit.getText().toString());
            cdata.put("academic", academicEdit.getText().toString());
            // The practice background field is sent under "introduction", the same key fillFields
            // reads through getIntroduction.
            cdata.put("introduction", backgroundEdit.getText().toString());
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", cdata.toString());
        // Shown before the request; the handler closes it on message 1.
        loadingDialog.show(this, getString(R.string.waiting));
        VolleyNetClient.getClient(this).requestJsonData(AccountUrls.URL_DOCTOR_INTRODUCTION, params,
                new IntroductionRequestListener(this));
    }

    /**
     * Posts message 1 rather than touching the dialog directly, so the dismissal runs on the
     * handler's looper.
     */
    final void sendUpdateMessage() {
        handler.sendEmptyMessage(1);
    }
}
