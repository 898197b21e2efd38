/*
 * Lets a doctor view and save bank details as three text fields. onResume fills the fields from
 * the locally stored authentication record of the active user. The save button's listener triggers
 * submitBank, which joins the three values with colons and sends them with the user's token.
 * sendResultMessage posts the save result to BroadcastHandler.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.api.AccountUrls;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

/**
 * 功能：帐户信息－－银行卡信息页面
 */
public class DoctorAccountBankActivity extends BaseActivity {

    EditText bankAddressEdit;
    EditText bankNumberEdit;
    EditText bankHostNameEdit;
    private Button saveButton;
    Context context;
    LoadingDialog loadingDialog;
    /**
     * The only what code this activity posts, through sendResultMessage.
     */
    private final int saveResultWhat = 1;

    /**
     * 修改完成后的Handler广播
     */
    private Handler handler =  new BroadcastHandler(this);

    /**
     * 绑定控件并设置保存按钮监听
     */
    private void initViews() {
        bankAddressEdit = (EditText)findViewById(R.id.doctor_account_income_bank_address_edit);
        bankNumberEdit = (EditText)findViewById(R.id.doctor_account_income_bank_number_edit);
        bankHostNameEdit = (EditText)findViewById(R.id.doctor_account_income_bank_host_name_edit);
        saveButton = (Button)findViewById(R.id.doctor_account_income_bank_save_button);
        // The listener receives this activity, so it can call isInputFilled, isNetworkAvailable
        // and submitBank.
        saveButton.setOnClickListener(new BankSubmitClickListener(this));
    }

    /**
     * 判断输入
     */
    final boolean isInputFilled() {
        // True only when all three fields are non-empty; a single blank field makes it false.
        String bankAddress = bankAddressEdit.getText().toString();
        String bankNumber = bankNumberEdit.getText().toString();
        String bankHostName = bankHostNameEdit.getText().toString();
        return !StringUtils.isEmpty(bankAddress) && !StringUtils.isEmpty(bankNumber) && !StringUtils.isEmpty(bankHostName);
    }

    /**
     * 判断网络是否可用
     */
    final boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }

    /**
     * 请求提交数据
     */
    final void submitBank() {
        // Sends nothing when there is no active user. The result goes to BankCallback.
        AppContext appContext = (AppContext) getApplication();
        User activeUser = appContext.getActiveUser();
        if (activeUser != null) {
            String accessToken = activeUser.getAccessToken();
            HashMap<String, String> params = new HashMap<>();
            params.put("token", accessToken);
            // Joins the three fields into address:number:holder. For example, "A", "123" and "B"
            // become "A:123:B", the same format onResume splits.
            String bankMsg = bankAddressEdit.getText().toString()+":"+bankNumberEdit.getText().toString()+":"+bankHostNameEdit.getText().toString();
            params.put("bank", bankMsg);
            VolleyNetClient.getClient(context).requestJsonDataNew(AccountUrls.URL_DOCTOR_AUTHENTICATION, params,true,  new BankCallback(this));

        }
    }

    /**
     * 修改成功
     */
    final void sendResultMessage() {
        Message msg = handler.obtainMessage();
        msg.what = saveResultWhat;
        handler.sendMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_bank_activity);

        initViews();
        setTitle(getResources().getString(R.string.doctor_account_income_bank_title));
        // Assigned after initViews. It is used later by submitBank and onResume, both of which run
        // after onCreate.
        context = this;
        loadingDialog= LoadingDialog.getInstance();

    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the stored bank details overwrite whatever is currently in the
        // three fields. The lookup uses the active user's sn and is skipped when there is no user.
        super.onResume();
        AppContext appContext = (AppContext) getApplication();
        User activeUser = appContext.getActiveUser();
        AccountResolver accountResolver = AccountResolver.getInstance(context);
        DoctorAuthenticationInfoBean authenticationInfoBean  = null;
        if(activeUser != null)authenticationInfoBean = accountResolver.queryDoctorAuthenticationInfoBySn(activeUser.getSn());
        if(authenticationInfoBean != null){
            String bank = authenticationInfoBean.getBank();
            if(bank != null){
                // Fills the fields only when the split gives exactly three parts. For example,
                // "A:12:3:B" gives four parts and leaves all fields as they are.
                String[] bankArrays = bank.split(":");
                if(bankArrays.length == 3){
                    bankAddressEdit.setText(bankArrays[0]);
                    bankNumberEdit.setText(bankArrays[1]);
                    bankHostNameEdit.setText(bankArrays[2]);
                }
            }
        }

    }
}
