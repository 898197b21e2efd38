/*
 * Collects a user name and a password typed twice for registration, checks them locally, and
 * passes them on for a server-side name check. onCreate reads the page type from the intent
 * extras, or defaults to registration with an empty Bundle. It then builds the views, the
 * LoadingDialog and a CheckCodeHandler, in that order. When the finish button is pressed on a
 * registration page, validateInputs runs first and the network check second. Only after both pass
 * are the name and password written into the same extras Bundle and handed, with the handler, to
 * RegisterHelper.checkName. The page type also decides the title on each resume and whether the
 * name field is shown and length-limited.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

/**
 * 免费注册
 */
public class ENUserCheckCodeActivity extends BaseActivity {
    /**
     * Compared against "typeRegister" and "typeFindpass"; any other value gets the register title,
     * no name-field setup and a finish button that does nothing.
     */
    private String pageType; // 页面类型
    private EditWithIcon nameInput;
    EditWithIcon pwdInput;
    private EditWithIcon pwdAgainInput;
    LoadingDialog loadingDialog;
    Activity activity;

    /**
     * Carries the incoming extras forward; onClick adds "registerName" and "registerPass" to it,
     * the keys that registerUser in ENUserSelectIdentity reads back.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.en_user_check_code_activity);

        // 获取参数
        activity = this;
        extras = getIntent().getExtras();
        if (extras != null) {
            pageType = extras.getString("typePage");
        } else {
            // 注册
            pageType = "typeRegister";
            // A fresh Bundle here lets the putString calls in onClick work when the activity was
            // started without extras.
            extras = new Bundle();
        }

        // 加载界面
        initViews();

        loadingDialog = LoadingDialog.getInstance();

        // Created after initViews; initHandler keeps an existing handler, so the one instance
        // passed to RegisterHelper.checkName lasts for the life of the activity.
        initHandler();

        loadingDialog.setOnCancelListener(new CheckCodeCancelListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the title on every resume keeps it in step with pageType.
        updateTitle();
    }

    private Handler handler = null;

    private void initHandler() {
        if (handler == null) {
            handler = new CheckCodeHandler(this);
        }
    }

    /**
     * Masks the field as a password, moves the cursor to the end of any existing text, and gives
     * the right-hand icon an ImageClickListener bound to this same field.
     */
    private void setupPasswordField(EditWithIcon field) {
        field.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        field.setPasType();
        field.setRightImageSelected(true);
        field.setEtInputBoxShow(true);
        field.setEditSelection(field.getText().length());
        field.setOnRightImageClickedListener(new ImageClickListener(this, field));
    }

    private void initViews() {
        nameInput = (EditWithIcon) findViewById(R.id.ewi_name);
        pwdInput = (EditWithIcon) findViewById(R.id.ewi_pwd);
        pwdAgainInput = (EditWithIcon) findViewById(R.id.ewi_pwd_again);
        setupPasswordField(pwdInput);
        setupPasswordField(pwdAgainInput);
        pwdInput.setENTextStyle();
        pwdAgainInput.setENTextStyle();

        // Only the registration page shows the name field and caps it at 20 characters; on other
        // page types it keeps the visibility from the layout.
        if (pageType.equals("typeRegister")) {
            nameInput.setVisibility(View.VISIBLE);
            nameInput.setEditChangedListener(new LengthLimitWatcher(nameInput.getmEdit(), 20));
        }
        pwdInput.setEditChangedListener(new SpaceStrippingWatcher(this));
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        if (pageType.equals("typeFindpass")) {
            setTitle(getResources().getString(R.string.user_forget_password));
        } else {
            setTitle(getResources().getString(R.string.user_register));
        }
        setTitleColor(getResources().getColor(R.color.RGB_FFFFFF));
    }

    private boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }

    /**
     * Only the finish button is handled, and only on a registration page.
     */
    public void onClick(View view) {
        int viewId = view.getId();
        switch (viewId) {
            case R.id.btn_finish:
                if (pageType.equals("typeRegister")) {
                    MobclickAgent.onEvent(this, "c193");
                    // 注册
                    EditText nam = nameInput.getmEdit();
                    EditText pwd = pwdInput.getmEdit();
                    EditText repwd = pwdAgainInput.getmEdit();

                    // Local checks run before the network check, so an invalid form shows its own
                    // tip even when offline.
                    if (validateInputs(activity, nam, pwd, repwd)) {
                        if (!isNetworkAvailable()) {
                            ToastUtils.showToast(getBaseContext(), R.string.network_not_connected_tips,
                                    ToastUtils.DNUSHORT);
                            return;
                        }

                        MobclickAgent.onEvent(getBaseContext(), EventIds.REGISTERDONE);

                        // The raw password is stored here; ENUserSelectIdentity.registerUser
                        // hashes it with MD5 when it builds the request.
                        extras.putString("registerName", nameInput.getText().toString());
                        extras.putString("registerPass", pwdInput.getText().toString());
                        RegisterHelper.checkName(activity, extras, handler);
                    }
                }
                break;
        }
    }


    /**
     * 取消请求
     */
    final void cancelRequests() {
        // Cancels pending requests tagged with the checkPhoneCode URL on this activity's
        // VolleyNetClient.
        VolleyNetClient.getClient(activity).cancelRequest(UserApiUrls.checkPhoneCode);
    }

    /**
     * 检查界面输入值是否正确
     *
     * @param context
     * @param nameInput
     * @param pwdInput
     * @param pwdAgainInput
     * @return 返回检查的结果
     */
    private static boolean validateInputs(Context context, EditText nameInput, EditText pwdInput,
                                          EditText pwdAgainInput) {

        // 检测用户名是否合法
        String name = nameInput.getText().toString();
        // Name checks run in order and stop at the first failure, each focusing the name field and
        // showing a tip. If GBK is unsupported, the exception is logged, the remaining name checks
        // are skipped, and validation moves on to the passwords.
        try {
            if (StringUtils.isEmpty(name)) {
                nameInput.requestFocus();
                TipsDialog.showDialogTips(context, context.getResources().getString(R.string.user_cannt_be_null));
                return false;
            } else if (name.contains("@")) {
                // 不允许带@
                nameInput.requestFocus();
                TipsDialog.showDialogTips(context,
                        context.getResources().getString(R.string.user_cannt_contain_spicial_char));
                return false;
            } else if (name.matches("\\d*$")) {
                // 不允许全数字
                nameInput.requestFocus();
                // matches needs the whole string to be digits, so "12345" is rejected while
                // "a12345" passes; an empty name was already caught above.
                TipsDialog.showDialogTips(context,
                        context.getResources().getString(R.string.user_cannt_be_all_num));
                return false;
            } else if (name.getBytes("gbk").length < 4) {
                // 昵称字数限制
                nameInput.requestFocus();
                // In GBK an ASCII character takes one byte and a Chinese character two, so "abc"
                // (3 bytes) is rejected while "ab12" or two Chinese characters (4 bytes) pass.
                TipsDialog.showDialogTips(context, context.getResources().getString(R.string.user_is_short));
                return false;
            }

        } catch (UnsupportedEncodingException e) {
            Logger.printThrowable(e);
        }

        // 密码是否符合要求
        String pwd = pwdInput.getText().toString();
        String pwdagain = pwdAgainInput.getText().toString();
        // Length is checked before the repeat is compared. For example, "abc123" typed twice
        // passes, while "abc123" then "abc124" focuses the second field.
        if (StringUtils.isEmpty(pwd) || pwd.length() < 6) {
            pwdInput.requestFocus();
            TipsDialog.showDialogTips(context, context.getResources().getString(R.string.psw_is_inValid));
        } else if (StringUtils.isEmpty(pwdagain) || !pwd.equals(pwdagain)) {
            pwdAgainInput.requestFocus();
            TipsDialog.showDialogTips(context, context.getResources().getString(R.string.psw_is_not_same));

        } else {
            return true;
        }
        // Both failed password branches fall through to here.
        return false;
    }

    /**
     * 限制输入长度，且不可输入空格
     */
    private class LengthLimitWatcher implements TextWatcher {
        private int maxLength;
        private EditText editText;

        public LengthLimitWatcher(EditText editText, int maxLength) {
            this.editText = editText;
            this.maxLength = maxLength;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence str, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence str, int start, int before, int count) {
            Editable edit = editText.getText();
            // Spaces are removed first and the method returns at once, with the cursor moved to
            // the end of the cleaned text; the length check is not run in that call.
            if (!TextUtils.isEmpty(edit) && edit.toString().contains(" ")) {
                editText.setText(edit.toString().replace(" ", ""));
                editText.setSelection(editText.getText().length());
                return;
            }
            if (edit.length() > maxLength) {
                // The cursor position is read before setText replaces the text, then clamped to
                // the new length. With 22 characters, a limit of 20 and the cursor at 22, the
                // first 20 characters stay and the cursor lands at 20; a cursor at 5 stays at 5.
                int selectionEnd = Selection.getSelectionEnd(edit);
                String temp = edit.toString();
                temp = temp.substring(0, maxLength);
                editText.setText(temp);
                edit = editText.getText();
                selectionEnd = (selectionEnd > edit.length()) ? editText.length() : selectionEnd;
                Selection.setSelection(edit, selectionEnd);

                ToastUtils.showToast(activity, getResources().getString(R.string.out_is_inValid),
                        ToastUtils.DNUSHORT);
                editText.requestFocus();
            }
        }
    }

}
