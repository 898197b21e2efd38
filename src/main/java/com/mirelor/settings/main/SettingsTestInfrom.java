/*
 * Manages the test-result notification recipients of the active user in three lists: phone
 * contacts, friends and email addresses, each backed by a NoticeDao query and shown through its
 * own NoticeListAdapter and AccountListView. New entries arrive through activity results: contacts
 * picked from the system address book, or notices and friend lists returned by other settings
 * screens. Every add or switch change writes to the database first and then patches the matching
 * in-memory adapter list. After that it redraws the view and sends a sync event. At most
 * maxNoticeCount contacts or emails may be enabled, and extra entries are stored disabled.
 */
package com.mirelor.settings.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.app.AppContext;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.CustomToast;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.SlideSwitch;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.data.common.DataAction;
import com.mirelor.message.adapter.OnItemStateChangedListener;
import com.mirelor.settings.adapter.NoticeListAdapter;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.settings.db.bean.NoticeType;
import com.mirelor.sync.SyncEvents;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.main.view.AccountListView;

import java.util.ArrayList;

/**
 * <strong>测试结果通知</strong>
 *
 */
public class SettingsTestInfrom extends BaseActivity implements View.OnClickListener,
        OnItemStateChangedListener {

    /**
     * Shared with SyncEventTask and the listener classes, so these fields stay package-visible
     * rather than private.
     */
    NoticeDao noticeDatabase;
    AppContext appContext;
    NoticeListAdapter contactsAdapter;
    NoticeListAdapter friendsAdapter;
    NoticeListAdapter emailAdapter;

    AccountListView contactsList;
    AccountListView friendsList;
    AccountListView emailList;


    /**
     * Cap on enabled entries. Contacts are checked on address-book add, on result 1001 and on
     * switch toggle; emails are checked on result 1004 and trimmed at start-up.
     */
    private final int maxNoticeCount = 10;
    private Handler handler = new Handler();
    /**
     * Posted with a 3000 ms delay after each successful switch change; every change posts another
     * run, and the handler does not merge them.
     */
    private Runnable syncTask = new SyncEventTask(this) ;


    /**
     * 显示添加联系人方式的选择对话框
     */
    private void showAddContactDialog() {
        // Setting the window's y to the full screen height pushes the dialog down against the
        // bottom edge; later the width is stretched to the screen width and the height wraps its
        // buttons.
        Dialog dialog = new Dialog(this, R.style.buttomDialog);
        dialog.getWindow().getAttributes().y = getWindowManager().getDefaultDisplay().getHeight();

        /**初始化Dialog**/
        dialog.setContentView(R.layout.bottom_dialog_whit_button);
        Button addContacts = (Button) dialog.findViewById(R.id.two_button_dialog_top_button);
        addContacts.setText(getResources().getString(R.string.test_notify_add_contacts_via_hand));

        Button addEmail = (Button) dialog.findViewById(R.id.two_button_dialog_center_button);
        addEmail.setVisibility(View.VISIBLE);
        addEmail.setText(getResources().getString(R.string.test_notify_add_contacts_via_list));

        Button cancelBtn = (Button) dialog.findViewById(R.id.two_button_dialog_blood_button);
        cancelBtn.setText(getResources().getString(R.string.cancel));

        addContacts.setOnClickListener(new DismissAndOpenAccountListener(this, dialog));
        addEmail.setOnClickListener(new DismissAndPickContactListener(this, dialog));
        cancelBtn.setOnClickListener(new DismissDialogClickListener(this, dialog));

        // The dialog is only shown while the activity is not finishing, since showing a window for
        // a finishing activity can fail.
        if (!dialog.isShowing() && !isFinishing()) {
            dialog.show();

        }
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(NetworkUtils.getScreenWidth(this), LayoutParams.WRAP_CONTENT);
    }

    /**
     * 确认是否删除
     */
    void showDeleteEmailDialog(int index) {
        // The chosen list index goes to EmailNoticeDeleteListener, which runs if the user confirms
        // the two-button dialog.
        NetworkUtils.showTwoButtonDialog(this, getResources().getString(R.string.account_delete_email), new EmailNoticeDeleteListener(this,index));
    }

    /**
     * 添加联系人
     *
     * @param cursor
     */
    private void addContactsFromCursor(Cursor cursor) {
        // Expects a cursor already moved to the picked contact row; without an _ID column nothing
        // is read and the failure toast is shown.
        int idx = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        if (idx > -1) {

            String contactId = cursor.getString(idx);
            // Each phone number of the contact becomes its own candidate notice, so one pick can
            // add several entries or show several toasts.
            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);    //query contact
            if (phones != null) {
                while (phones.moveToNext()) {
                    int number_idx = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int name_idx = phones.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                    // The failure message is the default, and it is reused when the columns are
                    // missing or the insert returns no row.
                    int msg = R.string.add_test_notify_contacts_fail;
                    if (number_idx > -1 && name_idx > -1) {

                        String number = phones.getString(number_idx);
                        // 过滤号码中的分隔符
                        number = number.replace("-", "");
                        // Dashes and spaces are removed, for example "138-0013 8000" becomes
                        // "13800138000", before validation and the duplicate lookup.
                        number = number.replace(" ", "");
                        String name = phones.getString(name_idx);

                        // 验证电话号码的合法性
                        if (!StringUtils.isMobileNumber(number)
                                && !StringUtils
                                .isMobileNumber(number.substring(3))) {
                            msg = R.string.add_test_notify_contacts_number_format_worry;
                            ToastUtils.ToastMessage(this, msg);
                            continue;
                        }
                        // Duplicates are found by user serial and number, so the same number under
                        // another contact name is still rejected.
                        ModelSettingNotice old = noticeDatabase.queryNotice(appContext.getActiveUser().getSn(),number);
                        if(old!=null){
                            msg = R.string.test_notify_contact_is_exist;
                            ToastUtils.ToastMessage(this, msg);
                            continue;
                        }

                        ModelSettingNotice n = new ModelSettingNotice();
                        n.setUid(appContext.getActiveUser().getSn());
                        n.setMobile(number);
                        n.setName(name);
                        n.setType(NoticeType.CONTACTS);

                        // 插入新联系人之前先判断当前开启的联系人数量
                        if (this.countEnabled(contactsAdapter) >= maxNoticeCount) {
                            msg = R.string.add_test_notify_contacts_over_tip;
                            ToastUtils.ToastMessage(this, msg);

                            n.setNotice(false);
                        } else {
                            n.setNotice(true);
                        }
                        n.markModify();

                        if (noticeDatabase.insertNotice(n) > 0) {
                            if (n.isNotice()) {
                                msg = R.string.add_test_notify_contacts_success;
                                ToastUtils.ToastMessage(this, msg);
                            }
                            // The new notice is appended to the adapter's list only after a
                            // successful insert, which keeps the screen in step with the database.
                            contactsAdapter.getList().add(n);
                            contactsList.notifyChange();
                            SyncEvents.sendSyncEvent(this, 1002, n.getUid(), true, false);
                        } else {
                            ToastUtils.ToastMessage(this, msg);
                        }
                    } else {
                        ToastUtils.ToastMessage(this, msg);
                    }
                }
            } else {
                ToastUtils.ToastMessage(this, R.string.add_test_notify_contacts_fail);
            }
        } else {
            ToastUtils.ToastMessage(this, R.string.add_test_notify_contacts_fail);
        }
    }


    /**
     * 确认删除好友弹框
     */
    final void confirmDeleteFriend(final int index) {
        // The index goes to ContactsNoticeDeleteListener, which acts only if the user confirms.
        NetworkUtils.showTwoButtonDialog(this, getResources().getString(R.string.account_delete_friend),new ContactsNoticeDeleteListener(this, index));
    }


    /**
     * 确认删除好友弹框
     */
    final void confirmRemoveFriend(final int index) {
        // Shows the same friend-deletion prompt as confirmDeleteFriend, but confirmation goes to
        // FriendNoticeDeleteListener.
        NetworkUtils.showTwoButtonDialog(this, getResources().getString(R.string.account_delete_friend), new FriendNoticeDeleteListener(this,index));
    }

    /**
     * Counts enabled entries in an in-memory list (contacts or emails), not in the database.
     * Returns 0 while the adapter is not yet built or the list is empty.
     */
    private int countEnabled(NoticeListAdapter adapter) {
        // Counts from the adapter list, so it reflects unsaved UI state; for example, 10 enabled
        // contacts out of 12 gives 10, which already blocks another enable.
        int list = 0;
        if (adapter == null || adapter.getList().isEmpty()) {
            return list;
        }
        for (ModelSettingNotice n : adapter.getList()) {
            if (n.isNotice()) {
                list ++;
            }
        }
        return list;
    }

    /**
     * Runs in onCreate before the email adapter is built, so the list reads the flags as they are
     * after the trimming.
     */
    private void limitEmailNotices() {
        User user = appContext.getActiveUser();
        if(user==null){
            return;
        }

        int enableCount = 0;
        for(ModelSettingNotice notice : noticeDatabase.queryNoticeByNoticeType(user.getSn(), NoticeType.EMAIL)){
            if(notice.isNotice()){
                enableCount++;
            }
            // The counter goes up before the check, so the eleventh and any later enabled email
            // each push it to 11. For 12 enabled emails, entries 11 and 12 are disabled and the
            // count falls back to 10 after each successful update, leaving the first ten enabled.
            if(enableCount>maxNoticeCount&&notice.isNotice()){
                notice.setNotice(false);
                if(noticeDatabase.updateNotice(notice)>0){
                    enableCount--;
                }
            }
        }
    }

    /**
     * Activity返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored; each request code below matches one launch made
        // from this screen.
        if(resultCode == Activity.RESULT_OK){
            if (requestCode == 1002) {
                if(data == null){
                    return;
                }
                // 获取返回的联系人
                Uri result = data.getData();
                Cursor cursor = null;
                try {
                    // managedQuery ties the cursor to the activity's lifecycle, which is why the
                    // finally block only closes it by hand on older platforms.
                    cursor = this.managedQuery(result, null, null, null, null);
                    if(cursor != null && cursor.moveToFirst()){
                        addContactsFromCursor(cursor);
                    }
                }catch (Exception e){
                    Logger.printThrowable(e);
                }finally {
                    // 4.0版本以下需要自行关闭
                    if(Build.VERSION.SDK_INT < 14) {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }

            } else if (requestCode == 1001) {

                if(data == null){
                    return;
                }

                // The action id defaults to 0 when the extra is missing, and the notice is handled
                // according to the DataAction it maps to.
                ModelSettingNotice notice = data.getParcelableExtra("notice");
                DataAction action = DataAction.getDataActionById(data.getIntExtra("notice_action",0));
                int pos = 0;
                if(action==DataAction.DATA_ACTION_ADD){
                    // Here the cap is checked against the in-memory contact list, and the chosen
                    // flag is written with updateNotice rather than insert.
                    if (this.countEnabled(contactsAdapter) >= maxNoticeCount) {
                        ToastUtils.ToastMessage(this, R.string.add_test_notify_contacts_over_tip);
                        notice.setNotice(false);
                    } else {
                        notice.setNotice(true);
                    }
                    noticeDatabase.updateNotice(notice);
                    SyncEvents.sendSyncEvent(this, 1002, notice.getUid(), true, false);
                    contactsAdapter.getList().add(notice);
                    contactsList.notifyChange();
                }else if(action==DataAction.DATA_ACTION_MODIFY){
                    // The edited notice replaces its old entry in place, found with the list's
                    // equality check; if it is not found, nothing changes and no sync is sent.
                    pos = contactsAdapter.getList().indexOf(notice);
                    if(pos<0){
                        return;
                    }
                    contactsAdapter.getList().remove(pos);
                    contactsAdapter.getList().add(pos,notice);
                    contactsList.notifyChange();
                    SyncEvents.sendSyncEvent(this, 1002, notice.getUid(), true, false);
                }else if(action==DataAction.DATA_ACTION_DELETE){
                    contactsAdapter.getList().remove(notice);
                    contactsList.notifyChange();
                }

            }	else if (requestCode == 1003) {
                if(data == null){
                    return;
                }

                // The returned "friend_list" replaces the whole friends list, so the other screen
                // gets the current list and returns its final version.
                Bundle datas = data.getExtras();
                if(datas == null || !datas.containsKey("friend_list")){
                    return;
                }
                ArrayList<ModelSettingNotice> arrFriendBean = datas.getParcelableArrayList("friend_list");
                friendsAdapter.setList(arrFriendBean);
                friendsList.notifyChange();
            }else if (requestCode == 1004) {
                if(data == null){
                    return;
                }

                ModelSettingNotice notice = data.getParcelableExtra("notice");
                DataAction action = DataAction.getDataActionById(data.getIntExtra("notice_action",0));
                int pos = 0;
                // Same flow as the contact branch but against the email list and cap; this branch
                // has no delete case.
                if (action == DataAction.DATA_ACTION_ADD) {
                    if (this.countEnabled(emailAdapter) >= maxNoticeCount) {
                        ToastUtils.ToastMessage(this, R.string.add_test_notify_contacts_over_tip);
                        notice.setNotice(false);
                    } else {
                        notice.setNotice(true);
                    }
                    noticeDatabase.updateNotice(notice);
                    SyncEvents.sendSyncEvent(this, 1002, notice.getUid(), true, false);
                    emailAdapter.getList().add(notice);
                    emailList.notifyChange();
                }else if(action == DataAction.DATA_ACTION_MODIFY){
                    pos = emailAdapter.getList().indexOf(notice);
                    if(pos<0){
                        return;
                    }
                    emailAdapter.getList().remove(pos);
                    emailAdapter.getList().add(pos, notice);
                    emailList.notifyChange();
                    SyncEvents.sendSyncEvent(this, 1002, notice.getUid(), true, false);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // 点击添加联系人
            case R.id.settings_add_contacts_button:
                showAddContactDialog();
                break;
            // 点击添加电子邮件
            case R.id.settings_add_email_button:
                // Request code 1004 routes the returned notice to the email branch of
                // onActivityResult.
                ActivityLauncher.getInstance(SettingsTestInfrom.this).showActivityForResult("settings", SettingsTestInfrom.this, 1009, 1004, null);
                break;
            // 点击添加好友按钮
            case R.id.settings_add_friends_button:
                Bundle bun = new Bundle();
                // The current friends list is passed under "friend_list", the same key read back
                // when request 1003 returns.
                bun.putParcelableArrayList("friend_list", this.friendsAdapter.getList());
                ActivityLauncher.getInstance(SettingsTestInfrom.this).showActivityForResult("settings", SettingsTestInfrom.this, 1007, 1003, bun);
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_settings_test_infrom_layout);
        setTitle(getResources().getString(R.string.test_notify));

        // Needs an active user: every adapter query below calls getSn() on it without a null
        // check.
        appContext = (AppContext) this.getApplicationContext();
        noticeDatabase = NoticeDao.getInstance(this);

        findViewById(R.id.settings_add_contacts_button).setOnClickListener(this);
        findViewById(R.id.settings_add_friends_button).setOnClickListener(this);
        findViewById(R.id.settings_add_email_button).setOnClickListener(this);
        ImageWithText contactsSettings = (ImageWithText)this.findViewById(R.id.settings_test_inform_message);
        ImageWithText friendSettings = (ImageWithText)this.findViewById(R.id.settings_test_inform_friend);
        ImageWithText emailSettings = (ImageWithText)this.findViewById(R.id.settings_test_inform_email);
        contactsSettings.setLeftIconBg("#fc6e51");
        friendSettings.setLeftIconBg("#ac92ec");
        emailSettings.setLeftIconBg("#ac92ec");

        if (!NetworkUtils.isNetworkConnected(appContext)) {
            CustomToast.showToast(appContext, getString(R.string.invitefriends_computer_exception), CustomToast.DNUSHORT);
        }

        // Must run before the adapters are built, so the email list starts with the capped flags.
        limitEmailNotices();
        contactsAdapter = new NoticeListAdapter(this, noticeDatabase.queryNoticeByNoticeType(appContext.getActiveUser().getSn(), NoticeType.CONTACTS));
        contactsAdapter.setOnItemStateChangedListener(this);
        friendsAdapter = new NoticeListAdapter(this, noticeDatabase.queryNoticeByNoticeType(appContext.getActiveUser().getSn(), NoticeType.FRIEND));
        friendsAdapter.setOnItemStateChangedListener(this);
        emailAdapter = new NoticeListAdapter(this, noticeDatabase.queryNoticeByNoticeType(appContext.getActiveUser().getSn(), NoticeType.EMAIL));
        emailAdapter.setOnItemStateChangedListener(this);


        contactsList = (AccountListView) findViewById(R.id.settings_message_list);
        contactsList.setAdapter(contactsAdapter);

        friendsList = (AccountListView) findViewById(R.id.settings_friends_list);
        friendsList.setAdapter(friendsAdapter);

        emailList = (AccountListView) findViewById(R.id.settings_email_list);
        emailList.setAdapter(emailAdapter);


        //设置number List 监听事件
        contactsList.setonItemLongClickListener(new AccountLongClickDeleteListener(this));

        //设置friendList监听事件
        friendsList.setonItemLongClickListener(new AccountLongClickEditListener(this));

        emailList.setonItemLongClickListener(new AccountLongClickRefreshListener(this));

        friendsList.setOnItemClickListener(new EmptyAccountItemClickListener(this));

        //response contacts item click event
        contactsList.setOnItemClickListener(new NoticeItemClickListener(this));

        emailList.setOnItemClickListener(new ContactNoticeItemClickListener(this));

    }

    @Override
    public void onItemStateChanged(View view, Object itemData, int index, boolean isChecked, boolean isSwitch) {
        // Only switch changes are handled; other state changes of an item are ignored.
        if (isSwitch) {
            ModelSettingNotice notice = (ModelSettingNotice)itemData;
            // Only contacts are checked against the cap when switched on; switching off, friends
            // and emails pass straight through.
            if (notice.getType() == NoticeType.CONTACTS && isChecked) {
                int count = countEnabled(contactsAdapter);
                if (count >= maxNoticeCount) {
                    ToastUtils.ToastMessage(this, R.string.add_test_notify_contacts_over_tip);// 最多提醒10个联系人
                    ((SlideSwitch)view).setStatus(false);
                    return;
                }
            }
            notice.setNotice(isChecked);
            notice.markModify();
            if (noticeDatabase.updateNotice(notice) > 0) {
                if (notice.getType() == NoticeType.CONTACTS) {
                    contactsList.notifyChange();
                } else if (notice.getType() == NoticeType.FRIEND) {
                    friendsList.notifyChange();
                } else if (notice.getType() == NoticeType.EMAIL) {
                    emailList.notifyChange();
                }
                // The sync is delayed and only happens after the database update succeeds.
                handler.postDelayed(syncTask, 3000);
            }
        }
    }
}
