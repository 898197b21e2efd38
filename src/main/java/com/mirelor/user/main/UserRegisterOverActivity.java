/*
 * Last registration step, where the user picks a username and password. A click first checks the
 * network and then validateInput, which checks the name and then the passwords and stops at the
 * first error. If both pass, it shows the loading dialog with a checking message. checkUsername
 * then posts a signed User_Name availability query to checkRegisterBody, answered by
 * RegisterOverCallback. While typing, NameTextWatcher flags names above the 20-byte GBK limit.
 * onStop cancels pending requests registered under that URL.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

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
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册完成界面
 * <ul>
 * <li>编辑用户名和密码</li>
 * </ul>
 */
public class UserRegisterOverActivity extends BaseActivity implements OnClickListener {

    EditWithIcon nameEdit;
    EditWithIcon passwordEdit;
    private EditWithIcon confirmPasswordEdit;
    private Button nextButton;
    LoadingDialog loadingDialog;
    Context context;
    /**
     * Built at construction time and bound to this activity.
     */
    Handler handler=new RegisterOverHandler(this);
    /**
     * 初始化界面
     *
     */
    private void initViews() {

        nameEdit = (EditWithIcon) findViewById(R.id.register_over_input_name);
        // The watcher is attached to the inner EditText from getmEdit.
        nameEdit.getmEdit().addTextChangedListener(new NameTextWatcher());

        passwordEdit = (EditWithIcon) findViewById(R.id.register_over_input_pasd);
        // Password variation masks the typed characters; the confirm field below uses the same
        // type.
        passwordEdit.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        confirmPasswordEdit = (EditWithIcon) findViewById(R.id.register_over_input_pasd_again);
        confirmPasswordEdit.setEditInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        nextButton = (Button) findViewById(R.id.register_over_step_over);

        nextButton.setOnClickListener(this);

    }

    /**
     * 校验界面信息
     *
     * @return true:输入信息正确；false:输入信息有误
     */
    private boolean validateInput() {
        //---------------------------验证用户名------------------------
        String userName = nameEdit.getText();
        //非空验证
        if (StringUtils.isEmpty(userName)) {
            nameEdit.requestFocus();
            nameEdit.setError(getResources().getString( R.string.user_pasd_isEmpty));
            return false;
        }
        //长度验证

		try {
			// The limit is 20 bytes in GBK, not 20 characters. An ASCII character takes 1 byte and
			// a Chinese character takes 2, so 10 Chinese characters pass and 11 (22 bytes) fail.
			if(userName.getBytes("gbk").length>20){
				nameEdit.requestFocus();
				nameEdit.setError(getResources().getString( R.string.out_is_inValid));
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			// If GBK is unsupported, the length rule is skipped and validation continues.
			Logger.printThrowable(e);
		}

        // Usernames may not contain "@".
        if (userName.contains("@")) {
            //不可以有@符号
            nameEdit.requestFocus();
            nameEdit.setError(getResources().getString( R.string.email_symbol_is_inValid));
            return false;
        }
        // matches() must cover the whole string, so only all-digit names are refused: "12345"
        // fails, "abc1" passes. The empty name was already rejected above.
        if(userName.matches("\\d*$")){
            //不能全为数字
            nameEdit.requestFocus();
            nameEdit.setError(getResources().getString(R.string.all_number_is_inValid));
            return false;

        }

        //-----------------------------验证密码-----------------------------------------
        String pwd = passwordEdit.getText();
        //非空验证
        if (StringUtils.isEmpty(pwd)) {
            passwordEdit.requestFocus();
            // The empty-password error reuses the same string resource as the empty-name check.
            passwordEdit.setError(getResources().getString( R.string.user_pasd_isEmpty));
            return false;
        }

        // 判断确认密码与密码是否一致
        String confirmPwds = confirmPasswordEdit.getText();
        // Only the confirmation field is checked for at least 6 characters. The equality check
        // below then gives the password the same minimum.
        if (StringUtils.isEmpty(confirmPwds) || confirmPwds.length() < 6) {
            confirmPasswordEdit.requestFocus();
            confirmPasswordEdit.setError(getResources().getString( R.string.psw_is_inValid));
            return false;
        }

        // A mismatch is reported with a toast instead of a field error, and no field gets focus.
        if (!pwd.equals(confirmPwds)) {
            Toast.makeText(this, getResources().getString(R.string.pass_twince_not_same), Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        return true;
    }


    /**
     * 校验用户名是否重复
     *
     */
    private void checkUsername(){
        //1.请求时间
        Map<String,String> params=new HashMap<String, String>();
        // Seconds since the epoch, as a string.
        String CTime=String.valueOf(System.currentTimeMillis()/1000);
        params.put("ctime",CTime);

        //2.token
        params.put("token","null");

        //3.防篡改
        JSONObject cdata=new JSONObject();
        try {
            cdata.put("class","User_Name");
            cdata.put("value",nameEdit.getText());
        } catch (JSONException e) {
            Logger.printThrowable(e);
        }

        params.put("cdata",cdata.toString());
        //md5(md5(ctime+cdata+token)+sk)
        String csign= StringUtils.MD5(StringUtils.MD5(CTime + cdata.toString() + "null") + "YOUR_SIGN_KEY");
        params.put("csign",csign);
        //4.发送请求

        VolleyNetClient.getClient(context).requestJsonData(
                UserApiUrls.checkRegisterBody,
                params,
                new RegisterOverCallback(this));

    }


    @Override
    public void onClick(View view) {

        // Without a network, validation is skipped and a short toast is shown.
        boolean network = NetworkUtils.isNetworkConnected(getBaseContext());
        if (!network) {
            ToastUtils.showToast(getBaseContext(), R.string.network_not_connected_tips,
                    ToastUtils.DNUSHORT);
            return;
        }
        if (validateInput()) {

            MobclickAgent.onEvent(getBaseContext(), EventIds.REGISTERDONE);

            // loadingDialog is assigned in onCreate, so a click always finds it set.
            loadingDialog.show(context, getString(R.string.checking_name));
            checkUsername();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mContentView = LayoutInflater.from(this).inflate(
                R.layout.user_register_over_activity, null);
        setContentView(mContentView);
        NetworkUtils.setViewMargin(this, mContentView);
        setTitle(getResources().getString( R.string.user_register));

        context = this;
        initViews();
        loadingDialog = LoadingDialog.getInstance();

    }

    @Override
    protected void onStop() {
        super.onStop();
        //取消用户名校验请求
        VolleyNetClient.getClient(context).cancelRequest(UserApiUrls.checkRegisterBody);
    }

    private class NameTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // Applies the same 20-byte GBK rule while typing. It only sets an error and does
                // not trim the text.
                if(s.toString().getBytes("gbk").length > 20){
                    nameEdit.requestFocus();
                    nameEdit.setError(getResources().getString( R.string.out_is_inValid));
                    return;
                }
            } catch (Exception e) {
                Logger.printThrowable(e);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

    }
}
