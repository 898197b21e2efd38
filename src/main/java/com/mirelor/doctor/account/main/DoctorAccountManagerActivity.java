/*
 * Shows the doctor's account-security screen, with three rows for password, username and phone
 * whose status text and colour come from a SafeInfo record. onCreate sets the layout, wires the
 * rows and fills the context fields. When online, it also sends a signed safety-level request, and
 * the reply goes to SafeInfoRequestListener. onResume loads the stored SafeInfo for the active
 * user's sn and, if one exists, caches it in safeInfo and repaints the rows. Clicks do nothing
 * until safeInfo is cached; after that they open the reset or bind screens through ActivityRouter,
 * or show a change-phone dialog.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.DnuToast;
import com.mirelor.common.ui.views.TextItemWithHint;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.SafeInfo;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.UserApiUrls;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 类说明：医生端账户管理页面
 */
public class DoctorAccountManagerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three rows are looked up in initViews(), so they stay null until onCreate has
     * set the layout and called it.
     */
    private TextItemWithHint resetPasswordItem;     // 重置密码
    private TextItemWithHint resetUsernameItem;     // 重置用户名
    private TextItemWithHint boundPhoneItem;        // 绑定手机
    /**
     * Set to this activity in onCreate after initViews; the dialog and the network client use it,
     * so neither may run before onCreate.
     */
    Context context;               // 上下文
    AppContext appContext;              // 应用程序上下文
    AccountResolver accountDb;               // 账户数据操作

    /**
     * Stays null until onResume finds a stored record; while it is null, onClick does nothing
     * after the network check.
     */
    SafeInfo safeInfo = null;       // 安全信息

    /**
     *  初始化控件
     */
    private void initViews() {

        // The casts need the layout set by setContentView first, which is why onCreate calls this
        // after it.
        resetPasswordItem = (TextItemWithHint) findViewById(R.id.user_account_reset_password);
        resetUsernameItem = (TextItemWithHint) findViewById(R.id.user_account_reset_username);
        boundPhoneItem = (TextItemWithHint) findViewById(R.id.user_account_bound_phone);

        // All three rows share this activity as listener, and onClick tells them apart by view id.
        resetPasswordItem.setOnClickListener(this);
        resetUsernameItem.setOnClickListener(this);
        boundPhoneItem.setOnClickListener(this);
    }


    /**
     * 刷新安全信息
     * @param safeInfo 安全信息
     */
    final void refreshSafeInfoViews(SafeInfo safeInfo){

        // 1、设置密码
        if(safeInfo.isPass_reset()){
            // A done state gets the data_normal colour; each pending state below gets RGB_4A89DC,
            // so the rows needing action stand out.
            resetPasswordItem.setContentText(getResources().getString(R.string.user_account_rewrite_already));
            resetPasswordItem.setContentColor(getResources().getColor(R.color.data_normal));
        } else{
            resetPasswordItem.setContentText(getResources().getString(R.string.user_account_rewrite_now));
            resetPasswordItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
        }

        // 2、设置用户名
        if(safeInfo.isName_reset()){
            resetUsernameItem.setContentText(getResources().getString(R.string.user_account_rewrite_already));
            resetUsernameItem.setContentColor(getResources().getColor(R.color.data_normal));
        }else {
            resetUsernameItem.setContentText(getResources().getString(R.string.user_account_rewrite_now));
            resetUsernameItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
        }

        // 3、设置手机号
        if(!StringUtils.isEmpty(safeInfo.getMobile_number())){

            // Three phone states: a number that is checked reads as bound, a number not yet
            // checked reads as waiting for check, and an empty number reads as bind now.
            if(safeInfo.isMobile_checked()){
                boundPhoneItem.setContentText(getResources().getString(R.string.user_account_bound_already));
                boundPhoneItem.setContentColor(getResources().getColor(R.color.data_normal));
            }else{
                boundPhoneItem.setContentText(getResources().getString(R.string.user_account_bound_wait_check));
                boundPhoneItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
            }

        } else{
            boundPhoneItem.setContentText(getResources().getString(R.string.user_account_bound_now));
            boundPhoneItem.setContentColor(getResources().getColor(R.color.RGB_4A89DC));
        }

    }

    /**
     * 显示绑定手机弹出框
     * @param boundPhone    绑定的手机号
     */
    private void showChangePhoneDialog(String boundPhone){

        // Uses the context field, so this must only run after onCreate.
        final Dialog dialog = new Dialog(context, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);

        // 1、修改
        Button leftButton = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
        leftButton.setText(getResources().getString(R.string.bound_changed));

        // 2、取消
        Button rightButton = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        rightButton.setText(getResources().getString(android.R.string.cancel));

        // 3、内容
        TextView contentTxt = (TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id);
        String content = getResources().getString(R.string.bound_phone_change);
        // Fills the resource's format placeholder with the bound number; Locale.US keeps the
        // formatting independent of the device locale.
        contentTxt.setText(String.format(Locale.US, content, boundPhone));

        // 4、点击事件
        leftButton.setOnClickListener(new ManagerDialogConfirmClickListener(this, dialog));
        rightButton.setOnClickListener(new DialogDismissClickListener(this, dialog));

        dialog.show();
        // Width is the screen width less 100 pixels, for example 1080 gives 980, and the height
        // wraps the content.
        dialog.getWindow().setLayout(NetworkUtils.getScreenWidth(this) - 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 获取用户安全等级
     */
    private void fetchSafeLevel() {

        // 获取用户
        User user = appContext.getActiveUser();

        // With no active user there is no token, so no request is sent and the screen relies on
        // stored data.
        if (user != null) {

            String url = UserApiUrls.loadSafeLevel;     // 请求链接
            Map<String, String> params = new HashMap<>();

            String key = "SIGN_KEY_PLACEHOLDER";
            // Unix time in whole seconds, for example 12345678 ms gives "12345".
            String ctime = String.valueOf(System.currentTimeMillis() / 1000);
            String token = user.getAccessToken();
            // Signature is MD5(MD5(ctime + token) + key): ctime and token are joined and hashed,
            // then the key is appended and the result hashed again, so the same three values
            // always give the same csign.
            String sign = StringUtils.MD5(StringUtils.MD5(ctime + token) + key);

            params.put("ctime", ctime);
            params.put("token", token);
            params.put("csign", sign);

            // The reply is handled later by SafeInfoRequestListener, which holds this activity.
            VolleyNetClient.getClient(context).requestJsonData(url, params, new SafeInfoRequestListener(this));

        }

    }


    /**
     * 检查网络是否连接
     *
     * @return true 已连接
     */
    private boolean checkNetwork() {
        return NetworkUtils.isNetworkConnected(getBaseContext());
    }


    @Override
    public void onClick(View v) {

        // 没有网络
        if(!checkNetwork()){
            // When offline, every click only shows a toast and stops here.
            DnuToast.showToast(getBaseContext(), R.string.network_not_connected_tips, DnuToast.DNUSHORT);
            return;
        }

        if(safeInfo != null){

            switch (v.getId()){

                case R.id.user_account_reset_password:  // 重置密码
                    MobclickAgent.onEvent(this, UiIdentifiers.Reset_Password);
                    ActivityRouter.getInstance(context).showActivity(18210);
                    break;
                case R.id.user_account_reset_username:  // 重置用户名
                    MobclickAgent.onEvent(this, UiIdentifiers.Reset_Name);
                    ActivityRouter.getInstance(context).showActivity(18211);
                    break;
                case R.id.user_account_bound_phone:     // 绑定手机号
                    MobclickAgent.onEvent(this, UiIdentifiers.Change_Phone);
                    // A checked number opens the change dialog and an empty number opens the bind
                    // screen; a number not yet checked only logs the analytics event.
                    if(!StringUtils.isEmpty(safeInfo.getMobile_number())){

                        if(safeInfo.isMobile_checked()){
                            showChangePhoneDialog(safeInfo.getMobile_number());
                        }
                    }else{
                        ActivityRouter.getInstance(context).showActivity(18212);
                    }
                    break;
                default:
                    break;
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_manager_activity);
        setTitle(getResources().getString(R.string.doctor_account_manager_title));

        // initViews needs no context field, so it can run before the fields below are set.
        initViews();

        context = this;
        // appContext and accountDb must be set before fetchSafeLevel here and before onResume,
        // which both use them.
        appContext = (AppContext) context.getApplicationContext();
        accountDb = AccountResolver.getInstance(context);

        // When offline the fetch is skipped, but onResume still shows any stored SafeInfo.
        if (checkNetwork()) {
            fetchSafeLevel();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // 查询本地的安全信息
        SafeInfo info = null;

        // The stored record is looked up by the active user's sn; without a user, info stays null
        // and the views keep their layout defaults.
        if (appContext.getActiveUser() != null) {
            info = accountDb.getSafeInfoBySn(appContext.getActiveUser().getSn());
        }

        // 刷新显示
        if (info != null) {
            // Caching the record here is what enables onClick for this activity.
            safeInfo = info;
            refreshSafeInfoViews(info);
        }

    }


}
