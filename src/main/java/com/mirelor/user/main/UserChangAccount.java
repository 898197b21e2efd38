/*
 * Lists the accounts stored on this device and lets the user switch, delete or add one. users is
 * the single list shared by the activity and AccountAdapter. refreshAccountList refills it from
 * UserDbManager and reattaches the adapter. Item clicks, long clicks and the add button are
 * handled by separate listener classes that receive this activity and can reach confirmDelete,
 * deleteUser and showBindPrompt.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.view.AccountListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 切换账号：列出本机登录过的账号，点击切换，长按删除，可添加新账号
 */
public class UserChangAccount extends BaseActivity {

    UserDbManager userDb;
    LoadingDialog loadingDialog;
    private AccountListView accountList;
    private final List<User> users = new ArrayList<User>();
    private final AccountAdapter adapter = new AccountAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.user_activity_change_account_layout, null);
        setContentView(view);
        NetworkUtils.setViewMargin(this, view);
        setTitle(getString(R.string.user_change_account));
        initAccountList();
    }

    /**
     * 初始化数据库、加载框和列表
     */
    final void initAccountList() {
        userDb = UserDbManager.getInstance(this);
        loadingDialog = LoadingDialog.getInstance();
        // Views and listeners are wired only on the first call; later calls just fetch the
        // database and dialog instances again and reload the list.
        if (accountList == null) {
            accountList = (AccountListView) findViewById(R.id.user_account_list);
            accountList.setOnItemClickListener(new AccountItemClickListener(this));
            accountList.setonItemLongClickListener(new AccountItemLongClickListener(this));
            Button addButton = (Button) findViewById(R.id.user_account_add);
            addButton.setOnClickListener(new AddAccountClickListener(this));
        }
        refreshAccountList();
    }

    /**
     * 重新读取本机账号并刷新列表
     */
    final void refreshAccountList() {
        users.clear();
        List<User> all = userDb.getAllUsers();
        // A null result from getAllUsers leaves the list empty instead of failing.
        if (all != null) {
            users.addAll(all);
        }
        // The adapter reads users directly, so it is set only after the list has been refilled.
        accountList.setAdapter(adapter);
    }

    /**
     * 长按后确认删除账号
     */
    final void confirmDelete(User user) {
        NetworkUtils.showTwoButtonDialog(this, getString(R.string.account_delete_test),
                new ChangeAccountConfirmListener(this, user));
    }

    /**
     * 从本机删除账号；删除的是当前账号时先回到临时用户
     */
    final void deleteUser(User user) {
        // When the removed account is the active one, the database first switches to the temporary
        // user and then deletes by SN. The shown list is not refreshed here.
        if (user.isActived()) {
            userDb.switchToTempUser();
        }
        userDb.deleteUserBySn(user.getSn());
    }

    /**
     * 切换到的账号没有绑定手机时，提示去绑定
     */
    final void showBindPrompt(User user) {
        NetworkUtils.showTwoButtonDialog(this, getString(R.string.user_bound_number),
                new BindPhonePromptListener(this));
    }

    /** 确认后打开绑定手机页 */
    static class BindPhonePromptListener implements NetworkUtils.RightButtonListener {
        final Context context;

        BindPhonePromptListener(Context context) {
            // Keeps the application context rather than the activity, so the listener does not
            // hold the activity alive.
            this.context = context.getApplicationContext();
        }

        @Override
        public void onRightButtonClick(View v) {
            ActivityLauncher.getInstance(context).showActivity(2229);
        }
    }

    /** 账号列表的一行：用户名，当前账号带标记 */
    class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public Object getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            TextView view = (TextView) LayoutInflater.from(UserChangAccount.this)
                    .inflate(R.layout.user_change_account_item, parent, false);
            User user = users.get(position);
            // The active account gets two spaces and a check mark, for example "abc" shows as "abc
            // ✓".
            view.setText(user.isActived() ? user.getName() + "  \u2713" : user.getName());
            return view;
        }
    }
}
