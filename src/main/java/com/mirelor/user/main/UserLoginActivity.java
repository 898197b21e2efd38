/*
 * Signs a user in with a name and password, prefilling both fields from accounts saved in the
 * local user database. The saved accounts sit in the users field. The username watcher, the
 * dropdown popup and its adapter all read it, and the delete dialog removes entries from it and
 * from the database. Pressing login checks the network and the input, shows the loading dialog and
 * hands the fields to LoginHelper. Results arrive through the LoginCallback methods, which post
 * messages to LoginHandler, so the dialog is dismissed and the screen either finishes or shows a
 * failure tip.
 */
package com.mirelor.user.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.keys.EventIds;
import com.mirelor.common.ui.activities.BaseBaseActivity;
import com.mirelor.common.ui.views.EditWithIcon;
import com.mirelor.common.ui.views.IconTextView;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.TipsDialog;
import com.mirelor.third.login.platform.callback.LoginCallback;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.LoginType;
import com.mirelor.user.db.bean.User;
import com.umeng.analytics.MobclickAgent;

import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class UserLoginActivity extends BaseBaseActivity implements
        View.OnClickListener, LoginCallback {

    Context context;

    EditWithIcon usernameEdit;
    EditWithIcon passwordEdit;
    LoadingDialog loadingDialog;
    UserDbManager userDao;
    /**
     * Created while the activity is constructed, so it uses that thread's looper and its messages
     * run there; it holds the activity only through a weak reference.
     */
    private Handler handler = new LoginHandler(this);
    /**
     * Saved accounts from getAllNotActiveUser. fillLastUser prefills from index 0, and
     * fillPasswordFor and loadUsers both accept a null list.
     */
    ArrayList<User> users;
    UserListAdapter userListAdapter;
    PopupWindow userPopup;

    /**
     * Counts login presses; on every tenth press the log file is truncated and the count starts
     * again.
     */
    private int clickCount;
    /**
     * Message codes for LoginHandler: success finishes the screen, failure shows the login-failure
     * tip.
     */
    private final int MSG_SUCCESS = 1;
    private final int MSG_FAILURE = 2;

    /**
     * Taken from the auto_input extra, default true; when false the fields start empty instead of
     * holding the first saved account.
     */
    private boolean autoInput=true;
    boolean guardLogin=false;

	/*
     * 活动开启方法
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);
        this.context = this;
        userDao = UserDbManager.getInstance(this);
        loadingDialog=LoadingDialog.getInstance();
        // fillLastUser() reads this list; loadUsers() loads it again later in initViews().
        users=(ArrayList<User>) userDao.getAllNotActiveUser();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the loading dialog is still up when the screen comes back, a failure is posted 3
        // seconds later, which dismisses it and shows the failure tip. If success arrives first,
        // the activity is finishing and LoginHandler drops the late message.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            Message msg=handler.obtainMessage(MSG_FAILURE);
            handler.sendMessageDelayed(msg, 3000);
        }
        initTitle();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog when a login was still pending as the screen is destroyed.
        if(loadingDialog!=null&&loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    private boolean isNetworkAvailable(){
        if(NetworkUtils.isNetworkConnected(getBaseContext())){
            return true;
        }else{
            return false;
        }
    }

    private void initTitle() {
        setTitle(getResources().getString(R.string.user_login));
        setTitleColor(getResources().getColor(R.color.RGB_FFFFFF));
    }

    /*
     * 初始化控件及监听
     */
    private void initViews() {
        usernameEdit = (EditWithIcon) this.findViewById(R.id.user_login_edit_username);
        passwordEdit = (EditWithIcon) this.findViewById(R.id.user_login_edit_password);

        // Text class with password variation, so typed characters are masked.
        passwordEdit.setEditInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        if(NetworkUtils.isNotChinese(this)){
            passwordEdit.setENTextStyle();
        }
        passwordEdit.setPasType();
        passwordEdit.setEtInputBoxShow(false);
        passwordEdit.setRightImageSelected(false);
        passwordEdit.setEditSelection(passwordEdit.getText().length());

        passwordEdit.setOnRightImageClickedListener(new RightImageClickListener(this));

        passwordEdit.setEditChangedListener(new PasswordChangedWatcher(this));

        ((TextView) findViewById(R.id.user_lost_password)).getPaint()
                .setAntiAlias(true);// 抗锯齿

        // Both extras are optional; a missing intent or bundle keeps the defaults (autoInput true,
        // guardLogin false).
        final Intent intent=getIntent();
        if(intent!=null){
            Bundle bundle=intent.getExtras();
            if(bundle!=null){
                autoInput=bundle.getBoolean("auto_input",true);
                guardLogin=bundle.getBoolean("guard_login",false);
            }
        }
        if(autoInput) {
            fillLastUser();
        }

        loadUsers();

        // Registered after fillLastUser, so the prefill does not pass through it. From here on,
        // each change to the name looks up a saved password.
        usernameEdit.setEditChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                fillPasswordFor(usernameEdit.getText());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //用户名改变时，自动填充此用户名的密码
    final void fillPasswordFor(String userName){
        // Matches the name exactly and case-sensitively against the saved accounts. A stored
        // password is shown with the "MD5:" prefix, e.g. stored abc123 becomes MD5:abc123; an
        // empty one is set unchanged. No match, or no list, clears the field.
        if(users==null){
            passwordEdit.setText("");
            return;
        }
        for(User user : users) {
            if(user.getName().equals(userName))  {
                String password = user.getPassword();
                if(!TextUtils.isEmpty(password)) {
                    password = "MD5:" + password;
                }
                passwordEdit.setText(password);
                return;
            }
        }

        passwordEdit.setText("");
    }

    /** 清空log文件 */
    private void clearLogFile(){
        // Opening a FileWriter without append truncates log.txt under the SD card path to zero
        // length; writing the empty string adds nothing, and an IOException is only printed.
        FileWriter fw = null;
        String path = NetworkUtils.getSDCardPath() + "/log.txt";
        try {
            fw = new FileWriter(path);
            fw.write("");

            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充上次添加的用户
     */
    private void fillLastUser(){
        // Fills both fields from the first saved account and puts the caret after the name. With
        // no accounts, the fields keep whatever text they have.
        if(users!=null&&users.size()>0){
            String password;
            User user = users.get(0);
            usernameEdit.setText(user.getName());
            password = user.getPassword();
            if(!TextUtils.isEmpty(password)) {
                password = "MD5:" + password;
            }
            passwordEdit.setText(password);
            if(user.getName()!=null){
                usernameEdit.setEditSelection(user.getName().length());
            }
        }
    }

    private void loadUsers() {
        // Re-reads the list from the database, replacing the one read in onCreate. The dropdown
        // icon and its click listener are set only when at least one account exists.
        users=(ArrayList<User>) userDao.getAllNotActiveUser();
        if(users==null||users.size()<=0){
            usernameEdit.setRightIconVisiable(false);
        } else {
            usernameEdit.setRightIconVisiable(true);
            usernameEdit.setOnRightIconClickedListener(new ShowUsersClickListener(this));
        }
    }


    final void showUserPopup()  {
        // Builds a popup as wide as the username field, listing the users field through
        // UserListAdapter.
        View view = LayoutInflater.from(UserLoginActivity.this).inflate(R.layout.user_show_all_user_popwindow_layout, null);
        userPopup = new PopupWindow(view, usernameEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listview=(ListView) view.findViewById(R.id.user_login_show_all_user_listview);
        userListAdapter=new UserListAdapter();
        listview.setAdapter(userListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The password is set before the name. When the name change runs the watcher,
                // fillPasswordFor finds the same account and sets the same value again.
                User user=(User) userListAdapter.getItem(position);
                String password = user.getPassword();
                if(!TextUtils.isEmpty(password)) {
                    password = "MD5:" + password;
                }
                passwordEdit.setText(password);
                usernameEdit.setText(user.getName());
                userPopup.dismiss();
            }
        });
        // Focusable with a background, so a tap outside closes it and the Back key reaches it.
        userPopup.setFocusable(true);
        userPopup.setOutsideTouchable(true);
        userPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));  //点击外围popupWindow空白处，可自动消失
    }

    /**
     * 条件验证
     */
    public boolean checkInput() {
        // The name is checked first, so with both fields empty only the name tip is shown and
        // focus goes to the name field.
        String userName = this.usernameEdit.getText();
        String userPwd = passwordEdit.getText();
        if (StringUtils.isEmpty(userName)) {
            this.usernameEdit.requestFocus();
            TipsDialog.showDialogTips(context, getResources().getString(R.string.user_name_isEmpty));
            return false;
        }
        if (StringUtils.isEmpty(userPwd)) {
            this.passwordEdit.requestFocus();
            TipsDialog.showDialogTips(context, getResources().getString(R.string.user_pasd_isEmpty));
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.user_register_button:
                // Logs two analytics events, then opens one of two registration screens by
                // launcher id, chosen by NetworkUtils.isNotChinese; both get
                // typePage=typeRegister.
                MobclickAgent.onEvent(this,"c214");  //注册开始
                MobclickAgent.onEvent(this, EventIds.REGISTER); //注册开始
                Bundle bundle = new Bundle();
                bundle.putString("typePage","typeRegister");
                if(!NetworkUtils.isNotChinese(this)) {
                    ActivityLauncher.getInstance(this).showActivity(2202,bundle);
                }
                else
                {
                    ActivityLauncher.getInstance(this).showActivity(2244,bundle);
                }

                break;
            case R.id.user_lost_password:
                MobclickAgent.onEvent(this,"c213"); //找回密码开始
                // The isNotChinese path opens its screen with no extras; the other passes
                // typeFindpass and the current username text as phoneNumber.
                if (NetworkUtils.isNotChinese(this)){
                    ActivityLauncher.getInstance(this).showActivity(2246);
                }
                else {
                    Bundle pb = new Bundle();
                    pb.putString("typePage", "typeFindpass");
                    pb.putString("phoneNumber", this.usernameEdit.getText());
                    ActivityLauncher.getInstance(this).showActivity(2203, pb);
                }
                break;
            case R.id.user_login_button:
                // Counts every press, including ones rejected below for no network or bad input;
                // e.g. the tenth press resets the count to 0 and truncates the log.
                clickCount++;
                if(clickCount == 10){
                    clickCount = 0;
                    clearLogFile();
                }
                MobclickAgent.onEvent(this, "c215"); //登录按钮

                if (!isNetworkAvailable()) {
                    TipsDialog.showDialogTips(context, getResources().getString(R.string.network_not_connected_tips));
                } else {
                    if(checkInput()){
                        // Shows the dialog only if it is not already up and the activity is not
                        // finishing, so repeated presses don't stack dialogs.
                        if(!loadingDialog.isShowing()&&!this.isFinishing()){
                            loadingDialog.show(this, getString(R.string.user_logining),false);
                        }
                        // A new LoginHelper is made for each press; its outcome reaches
                        // loginListener, and the login uses the raw field text, including any
                        // "MD5:" prefix set by the autofill.
                        LoginHelper loginHelper=new LoginHelper(context);
                        loginHelper.setLoginListener(loginListener);
                        loginHelper.login(LoginType.MIRELOR, usernameEdit.getText(), passwordEdit.getText());
                    }
                }
                break;
        }
    }

    /*
     * 登录结果监听
     */
    private LoginHelper.LoginListener loginListener=new LoginListenerImpl(this);


    /**
     * Reads the activity's users field directly, so removals from that list show after
     * notifyDataSetChanged.
     */
    class UserListAdapter extends BaseAdapter{
        final UserLoginActivity activity = UserLoginActivity.this;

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
        public View getView(int position, View convertView, ViewGroup groupView) {
            // Inflates a fresh row on every call rather than reusing convertView.
            convertView = LayoutInflater.from(UserLoginActivity.this).inflate(
                    R.layout.user_more_user_item_layout, null);
            TextView textView = (TextView) convertView
                    .findViewById(R.id.user_show_more_user_name);

            IconTextView iconTextView = (IconTextView) convertView
                    .findViewById(R.id.user_show_more_user_delete);
            final User user=(User) getItem(position);
            textView.setText(user.getName());
            // Each row's delete icon keeps the position and account it had when the row was bound.
            iconTextView.setOnClickListener(new UserDeleteClickListener(position, user));
            return convertView;
        }

        class UserDeleteClickListener implements View.OnClickListener {
            private int position;
            private User user;

            public UserDeleteClickListener(final int position,
                                           final User user) {
                this.position = position;
                this.user = user;

            }

            @Override
            public void onClick(View v) {
                { // 点击删除按钮
                    // Deletion happens only after the user confirms in this dialog; Cancel just
                    // closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(UserLoginActivity.this);
                    builder.setMessage(R.string.user_message_show_delete_user);
                    builder.setTitle(R.string.user_message_title);
                    builder.setPositiveButton(
                            R.string.delete,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // When the account being removed is the one typed in, both
                                    // fields are cleared so its password isn't left behind.
                                    if(TextUtils.equals(user.getName(), usernameEdit.getText())){
                                        usernameEdit.setText("");
                                        passwordEdit.setText("");
                                    }

                                    // Removes the entry by its bound position from the list and by
                                    // sn from the database, then refreshes the rows. When the last
                                    // account goes, the popup closes and the dropdown icon is
                                    // hidden.
                                    users.remove(position);
                                    userDao.deleteUserBySn(user.getSn());
                                    userListAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                    if (users.size() == 0) {  //如果用户为空，将三角关闭
                                        userPopup.dismiss();
                                        usernameEdit.setRightIconVisiable(false);
                                    }
                                }
                            });
                    builder.setNegativeButton(
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        }
    }

    /**
     * Messages arriving after the activity is gone or finishing are dropped, so no dialog or tip
     * is shown on a dead screen.
     */
    private class LoginHandler extends Handler {
        private final WeakReference<UserLoginActivity> outActivity;

        LoginHandler(UserLoginActivity outActivity) {
            this.outActivity = new WeakReference<UserLoginActivity>(outActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            UserLoginActivity out = outActivity.get();
            if (out == null || out.isFinishing() ) {
                return;
            }
            switch (msg.what) {
                // Success closes the loading dialog and finishes the login screen.
                case MSG_SUCCESS:
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    finish();
                    break;
                // Failure closes the loading dialog and keeps the screen open with a tip.
                case MSG_FAILURE:
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    TipsDialog.showDialogTips(UserLoginActivity.this, getResources().getString(R.string.login_fail));
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onCancel(int action) {
        Message msg=handler.obtainMessage(MSG_FAILURE);
        handler.sendMessage(msg);
    }

    @Override
    public void onComplete(HashMap<String, Object> hashMap) {
        Message msg=handler.obtainMessage(MSG_SUCCESS);
        handler.sendMessage(msg);
    }

    @Override
    public void onError(int action, Throwable throwable) {
        Message msg=handler.obtainMessage(MSG_FAILURE);
        handler.sendMessage(msg);
    }

}
