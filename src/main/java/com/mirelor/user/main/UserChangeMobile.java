/*
 * Binds or changes the user's phone number, using the int step to choose what the submit button
 * does. onSubmitClick validates the number and shows the loading dialog. If step is 2 and a code
 * is typed, it sends the number and code to UserApiUrls.changeMobile. Otherwise it posts the
 * number to checkRegisterBody, and MobileVerifyCallback handles the answer. showConfirmPhoneDialog
 * lets the user pick an SMS code or a voice code. These lead to sendMobileCode and sendCodeByType,
 * which call RegisterHelper.sendCode with type 1 and type 2. readSmsCode scans unread inbox
 * messages for a code. The dialogs, inputs and step are package-visible fields shared with the
 * listener and callback classes of this package.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 绑定或修改手机号：输入新号码，确认后发短信验证码（第一步）或语音验证码（第三步），
 * 输入验证码后提交（第二步）
 */
public class UserChangeMobile extends BaseActivity {

    Context context;
    AppContext appContext;
    AppSettings bindRecord;
    LoadingDialog loadingDialog;
    EditWithIcon mobileInput;
    EditWithIcon codeInput;
    Button submitButton;
    TextView getCodeView;
    TextView dialPhoneView;
    View phoneLine;
    LinearLayout phoneLayout;

    /**
     * Starts at 1. At 2, a typed code is submitted in place of a fresh number check, and
     * confirmResendCode is allowed to run.
     */
    int step = 1;
    boolean sendingCode = false;

    Handler handler = new UserChangeMobileHandler(this);
    /**
     * The observer is created at field time with the same handler the activity uses. onDestroy
     * unregisters it from the content resolver.
     */
    ContentObserver smsObserver = new SmsCodeObserver(this, handler);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_change_mobile_layout, null);
        setContentView(view);
        NetworkUtils.setViewMargin(this, view);
        setTitle(getString(R.string.bound_phone_change));
        context = this;
        appContext = (AppContext) getApplicationContext();
        bindRecord = AppSettings.getInstance(this);
        loadingDialog = LoadingDialog.getInstance();
        mobileInput = (EditWithIcon) findViewById(R.id.user_change_mobile_input);
        mobileInput.setEditHint(getString(R.string.input_your_phone_number));
        codeInput = (EditWithIcon) findViewById(R.id.user_change_mobile_code);
        codeInput.setEditHint(getString(R.string.user_input_code));
        phoneLine = findViewById(R.id.line);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_show_phone);
        dialPhoneView = (TextView) findViewById(R.id.tv_dial_phone);
        dialPhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read when the user clicks, so the call dialog gets whatever number
                // the view shows at that moment.
                showCallDialog(dialPhoneView.getText().toString());
            }
        });
        findViewById(R.id.tv_service_phone).setOnClickListener(new VoiceServiceClickListener(this));
        getCodeView = (TextView) findViewById(R.id.user_change_mobile_get_code);
        getCodeView.setOnClickListener(new MobileSubmitClickListener(this));
        submitButton = (Button) findViewById(R.id.user_change_mobile_submit);
        submitButton.setOnClickListener(new MobileBindClickListener(this));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the content resolver from calling into an
        // activity that is being torn down.
        getContentResolver().unregisterContentObserver(smsObserver);
        super.onDestroy();
    }

    /**
     * 检查输入的手机号
     */
    final boolean validateInput() {
        String mobile = mobileInput.getText().trim();
        if (StringUtils.isEmpty(mobile)) {
            ToastUtils.ToastMessage(context, getString(R.string.phone_number_cannot_be_empty));
            return false;
        }
        // Unlike the email screen, failures here are shown as toasts rather than as errors on the
        // input.
        if (!StringUtils.isMobileNumber(mobile)) {
            ToastUtils.ToastMessage(context, getString(R.string.phone_number_is_inValid));
            return false;
        }
        return true;
    }

    /**
     * 确认号码：短信验证码、语音验证码或取消
     */
    final void showConfirmPhoneDialog(String phone) {
        // The left button leads to MobileChangeRetryListener (SMS code) and the right button to
        // MobileChangeConfirmListener (voice code). Each listener gets the dialog so it can close
        // it.
        Dialog dialog = new Dialog(this, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_three_button);
        ((TextView) dialog.findViewById(R.id.three_button_dialog_content_id))
                .setText(getString(R.string.user_confirm_mobile, phone));
        Button sms = (Button) dialog.findViewById(R.id.three_button_dialog_left_button);
        sms.setText(R.string.send_check_code);
        sms.setOnClickListener(new MobileChangeRetryListener(this, dialog));
        Button voice = (Button) dialog.findViewById(R.id.three_button_dialog_right_button);
        voice.setText(R.string.voice_phone);
        voice.setOnClickListener(new MobileChangeConfirmListener(this, dialog));
        Button cancel = (Button) dialog.findViewById(R.id.three_button_dialog_bottom_button);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new MobileChangeDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * 拨打电话的确认框
     */
    final void showCallDialog(String phone) {
        Dialog dialog = new Dialog(this, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);
        ((TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id)).setText(phone);
        Button left = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
        left.setText(R.string.cancel);
        left.setOnClickListener(new MobileDialogCancelListener(this, dialog));
        Button right = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        right.setText(R.string.call);
        // The phone string is captured when the dialog is built, so the number dialled is the one
        // shown in its text.
        right.setOnClickListener(new DialPhoneClickListener(this, dialog, phone));
        dialog.show();
    }

    /**
     * 重新获取验证码：清空验证码后询问是否重发
     */
    final boolean confirmResendCode() {
        // Returns false outside step 2, or when the number is invalid; validateInput has already
        // shown its toast in that case. The caller can therefore tell whether a dialog was opened.
        if (step != 2 || !validateInput()) {
            return false;
        }
        // The old code is cleared before asking, so a code from the earlier send is not left in
        // the field next to a resent one.
        codeInput.setText("");
        Dialog dialog = new Dialog(this, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);
        ((TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id))
                .setText(getString(R.string.user_confirm_mobile, mobileInput.getText().trim()));
        Button left = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
        left.setText(R.string.cancel);
        left.setOnClickListener(new MobileDialogCloseListener(this, dialog));
        Button right = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        right.setText(R.string.resend_check_code);
        right.setOnClickListener(new MobileDialogRetryListener(this, dialog));
        dialog.show();
        return true;
    }

    /**
     * 第二步且已填验证码时提交修改，否则先检查号码能否使用再发验证码
     */
    final void onSubmitClick() {
        if (!validateInput()) {
            return;
        }
        // The dialog is skipped while the activity is finishing, because a dialog cannot attach to
        // a window that is going away.
        if (!isFinishing()) {
            loadingDialog.show(context, getString(R.string.user_bounding), false);
        }
        // The early return means only one request goes out per click: the bind request when a code
        // is present, otherwise the number check.
        if (step == 2 && !StringUtils.isEmpty(codeInput.getText().trim())) {
            submitMobileChange();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        params.put("ctime", ctime);
        // The literal string "null" is sent as the token and is also hashed into csign below in
        // the token's place. This request does not read the active user.
        params.put("token", "null");
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("class", "User_Mobile");
            cdata.put("value", mobileInput.getText().trim());
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", cdata.toString());
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + "null") + "YOUR_CSIGN_KEY"));
        VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.checkRegisterBody, params, new MobileVerifyCallback(this));
    }

    /**
     * 发送短信验证码
     */
    final void sendMobileCode() {
        // Type 1 with "typeBind" asks RegisterHelper for an SMS code, and SendSmsCodeCallback
        // receives the result.
        RegisterHelper.sendCode(this, 1, "typeBind", mobileInput.getText().trim(), new SendSmsCodeCallback(this));
    }

    /**
     * 语音验证码：取得要拨打的号码
     */
    final void sendCodeByType() {
        // The handler message is queued before the request starts. The code input, the divider and
        // the new button text are shown right away, without waiting for the reply.
        sendHandlerMessage();
        RegisterHelper.sendCode(this, 2, "typeBind", mobileInput.getText().trim(), new TelephoneNumberCallback(this));
        codeInput.setVisibility(View.VISIBLE);
        phoneLine.setVisibility(View.VISIBLE);
        submitButton.setText(getString(R.string.user_commint_phone_and_code));
    }

    /**
     * 提交新号码和验证码
     */
    final void submitMobileChange() {
        HashMap<String, String> params = new HashMap<String, String>();
        String ctime = String.valueOf(System.currentTimeMillis() / 1000);
        // The signed-in user's token is used here, unlike the number check, so getActiveUser must
        // return a user by this step.
        String token = appContext.getActiveUser().getAccessToken();
        params.put("ctime", ctime);
        params.put("token", token);
        JSONObject cdata = new JSONObject();
        try {
            cdata.put("mobile", mobileInput.getText().trim());
            cdata.put("code", codeInput.getText().trim());
            // "bind" goes in the JSON body with the number and code, so it is covered by the csign
            // hash.
            cdata.put("flag", "bind");
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }
        params.put("cdata", cdata.toString());
        params.put("csign", StringUtils.MD5(StringUtils.MD5(ctime + cdata.toString() + token) + "YOUR_CSIGN_SECRET"));
        VolleyNetClient.getClient(appContext).requestJsonData(UserApiUrls.changeMobile, params, new MobileBindCallback(this));
    }

    /**
     * 关闭加载框
     */
    final void sendHandlerMessage() {
        // This queues an empty message with what set to 100 on the main-thread handler, so it is
        // processed on a later pass of the loop, not inside the caller.
        handler.sendEmptyMessage(100);
    }

    /**
     * 从未读短信中读取验证码
     */
    final String readSmsCode() {
        Cursor cursor = null;
        try {
            // Only unread inbox rows (read = 0) are read, newest first. Any exception, including a
            // refused permission, is caught below and logged, and the method then returns null.
            cursor = getContentResolver().query(Uri.parse("content://sms/inbox"),
                    new String[]{"address", "person", "body"}, " read = ?", new String[]{"0"}, "date desc");
            while (cursor != null && cursor.moveToNext()) {
                // Newlines are removed so the text checks below see the body as one line.
                String body = cursor.getString(cursor.getColumnIndex("body")).replaceAll("\n", "");
                // A message counts only if it contains both string resources. Because the order is
                // newest first, the most recent match wins.
                if (body.contains(getString(R.string.phone_check_code)) && body.contains(getString(R.string.register_mirelor))) {
                    // Returning from inside the loop still runs the finally block, so the cursor
                    // is closed.
                    return StringUtils.getMessageCode(body, 4);
                }
            }
        } catch (Exception e) {
            Logger.printThrowable(e);
        } finally {
            // query can return null, so the cursor is only closed when one was obtained.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null means no matching unread message was found, or the query failed.
        return null;
    }
}
