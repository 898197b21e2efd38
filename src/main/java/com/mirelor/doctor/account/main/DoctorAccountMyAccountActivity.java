/*
 * Shows the doctor's "my account" menu, whose rows open the authentication, introduction, bill and
 * account-management screens through ActivityRouter after logging an analytics event. onResume
 * reloads the doctor's authentication record for the active user's sn. onClick passes that record
 * in a bundle to the authentication screen. The exit button shows a confirm dialog whose left
 * button gets a QuitAccountClickListener holding this activity. exitAccount marks the active user
 * inactive in the database, clears the user from AppContext, finishes every activity tracked by
 * AppManager and opens route 18201.
 */
package com.mirelor.doctor.account.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.ui.activities.AppManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.route.ActivityRouter;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明：我的账户界面
 */
public class DoctorAccountMyAccountActivity extends BaseActivity implements View.OnClickListener{


    private Context context;

    LoadingDialog contentView;
    private DoctorAuthenticationInfoBean authInfo;

    private final int defaultType = 1;

    /**
     * 初始化控件
     */
    private void setListeners() {
        findViewById(R.id.doctor_account_myAccount_my_authentication).setOnClickListener(this);
        findViewById(R.id.doctor_account_myAccount_my_brief_introduction).setOnClickListener(this);
        findViewById(R.id.doctor_account_myAccount_list).setOnClickListener(this);
        findViewById(R.id.doctor_account_myAccount_manager).setOnClickListener(this);
        findViewById(R.id.doctor_account_myAccount_exit_button).setOnClickListener(this);
        // Puts the exit button in its selected state, so a state-list background draws its
        // selected look.
        findViewById(R.id.doctor_account_myAccount_exit_button).setSelected(true);
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        final Dialog dialog = new Dialog(DoctorAccountMyAccountActivity.this, R.style.WheelDialog);
        dialog.setContentView(R.layout.common_dialog_with_two_button);

        Button leftButton = (Button) dialog.findViewById(R.id.two_button_dialog_left_button_id);
        leftButton.setText(getResources().getString(R.string.sure));

        Button rightButton = (Button) dialog.findViewById(R.id.two_button_dialog_right_button_id);
        rightButton.setText(getResources().getString(R.string.cancel));

        TextView contentText = (TextView) dialog.findViewById(R.id.two_button_dialog_cotent_id);
        String content = getResources().getString(R.string.account_exit_are_you_sure);
        contentText.setText(content);

        // The confirm listener receives this activity so it can reach exitAccount, which is
        // package-visible for that reason; cancel gets a DialogCancelClickListener.
        leftButton.setOnClickListener(new QuitAccountClickListener(DoctorAccountMyAccountActivity.this, dialog));
        rightButton.setOnClickListener(new DialogCancelClickListener(this, dialog));

        dialog.show();
    }

    /**
     * 退出用户
     */
    final void exitAccount() {

        // 1、将当前用户设置为非激活状态
        AccountResolver udb = AccountResolver.getInstance(this);
        User activeUser = ((AppContext) getApplication()).getActiveUser();
        // Without an active user the database update is skipped, but the later steps still run.
        if (activeUser != null) {
            activeUser.setActived(false);
            // Persists the inactive flag, so the stored record no longer marks this user as
            // active.
            udb.updateAccount(activeUser);
        }
        // 2、以清除栈顶的方式打开页面
        ActivityRouter.getInstance(this).showActivity(18201, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 3、设置应用程序里的对象为空
        ((AppContext) getApplication()).setActiveUser(null);

        // 4、销毁所有界面
        AppManager.getAppManager().finishAllActivity();

        // 5、重新打开页面
        ActivityRouter.getInstance(this).showActivity(18201);
        ((AppContext) getApplication()).setActiveUser(null);

    }


    @Override
    public void onClick(View v) {
        // The bundle is built on every click, but only route 18205 receives it; authInfo is null
        // when onResume found no active user.
        Bundle bd = new Bundle();
        bd.putParcelable("authentication_information", authInfo);
        switch (v.getId()) {
            case R.id.doctor_account_myAccount_my_authentication: // 我的认证
                MobclickAgent.onEvent(DoctorAccountMyAccountActivity.this, UiIdentifiers.My_Authentication);
                ActivityRouter.getInstance(getBaseContext()).showActivity(18205, bd);
                break;
            case R.id.doctor_account_myAccount_my_brief_introduction: // 我的简介
                MobclickAgent.onEvent(DoctorAccountMyAccountActivity.this, UiIdentifiers.My_Introduction);
                ActivityRouter.getInstance(getBaseContext()).showActivity(18206);
                break;
            case R.id.doctor_account_myAccount_list: // 消费记录
                MobclickAgent.onEvent(DoctorAccountMyAccountActivity.this, UiIdentifiers.My_Bill);
                ActivityRouter.getInstance(getBaseContext()).showActivity(18207);
                break;
            case R.id.doctor_account_myAccount_manager: // 账户管理
                MobclickAgent.onEvent(DoctorAccountMyAccountActivity.this, UiIdentifiers.My_Account_manage);
                ActivityRouter.getInstance(getBaseContext()).showActivity(18208);
                break;
            case R.id.doctor_account_myAccount_exit_button:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_myaccount_activity);
        setTitle(getResources().getString(R.string.doctor_account_my_account_title));
        setListeners();
        context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AccountResolver resolverDb = AccountResolver.getInstance(this);
        if (((AppContext) getApplication()).getActiveUser() != null) {
            // Re-read on each resume, so the bundle always carries the record as currently stored.
            authInfo = resolverDb.queryDoctorAuthenticationInfoBySn(((AppContext) getApplication()).getActiveUser().getSn());
        }
    }

    private Handler handler = new MyAccountHandler(DoctorAccountMyAccountActivity.this);


}
