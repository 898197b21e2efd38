/*
 * Shows the user's friends with check states so the user can choose who receives notifications.
 * onCreate takes the current notice list from the "friend_list" extra, gives it to
 * FriendNoticeAdapter, and keeps the adapter's full friend list as the source for filtering. Each
 * keystroke in the search field narrows the list by name, lower-case name or pinyin, and the
 * keyboard search action narrows it by exact name. A user toggle on a row inserts, updates or
 * deletes the matching notice in NoticeDao, sends a sync event and keeps notices in step. Leaving
 * returns notices as "friend_list" with RESULT_OK.
 */
package com.mirelor.settings.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.message.adapter.OnItemStateChangedListener;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.settings.adapter.FriendNoticeAdapter;
import com.mirelor.settings.db.NoticeDao;
import com.mirelor.settings.db.bean.ModelSettingNotice;
import com.mirelor.sync.SyncEvents;

import java.util.ArrayList;
import java.util.Locale;

/**
 * <h2>监护人与医生列表类</h2>
 *
 */
public class SettingsFriendsActivity extends BaseActivity implements TextWatcher,TextView.OnEditorActionListener,OnItemStateChangedListener {

    private NoticeDao noticeDb;		//查询监护人与医生Dao
    private EditText searchEdit;	//搜索编辑框
    private AppContext appContext;  	//系统全局变量
    private TextView emptyText;		//“无监护人”等显示的文本
    private ListView friendListView;//列表
    private FriendNoticeAdapter friendAdapter;//数据源
    private ArrayList<ModelSettingNotice> notices = new ArrayList<ModelSettingNotice>();	//保存要需要发送通知好友的列表
    /**
     * Set in onCreate from the adapter's list; both search handlers read from it, and setting it
     * back on the adapter restores the unfiltered view.
     */
    private ArrayList<ModelFriend> friends = new ArrayList<ModelFriend>();		//从适配器中取得的原数据

    /**
     * Called after every setList. It notifies the adapter, then shows either the list or the empty
     * text, depending on the adapter's current size.
     */
    private void refreshList() {
        friendAdapter.notifyDataSetChanged();
        if(friendAdapter.getList().size() > 0){
            emptyText.setVisibility(View.GONE);
            friendListView.setVisibility(View.VISIBLE);
        }else{
            emptyText.setVisibility(View.VISIBLE);
            friendListView.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
    }

    /**
     * A friend is kept if its name contains the filter, if the two match case-insensitively under
     * the Chinese locale, or if the StringUtils.getPinYin form of the name contains the filter as
     * typed. Example: filter "ANN" fails the raw test on "Anna", but "anna" contains "ann", so it
     * is kept.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
            String filterString = s.toString().trim();
            ArrayList<ModelFriend> list = new ArrayList<ModelFriend>();
            if (!StringUtils.isEmpty(filterString)) {
                if(friends.size() >0){
                    for (ModelFriend modelMyFriend : friends) {
                        if(modelMyFriend == null)
                            return ;

                        String contactName = modelMyFriend.getName();
                        if (contactName.contains(filterString)
                                || contactName.toLowerCase(Locale.CHINESE)
                                .contains(filterString
                                        .toLowerCase(Locale.CHINESE))
                                || StringUtils.getPinYin(contactName).contains(
                                filterString)) {
                            list.add(modelMyFriend);
                        }
                    }
                }
                friendAdapter.setList(list);
            } else {
                // A blank or whitespace-only filter restores the full list.
                friendAdapter.setList(friends);
            }
            // The message replaces the empty text, but refreshList shows it only when the adapter
            // holds no rows.
            if (list.size() == 0) {
                emptyText.setText(getResources().getString(
                        R.string.message_search_null));
            }
            refreshList();
    }
    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * 处理返回键
     */
    @Override
    public void onBackClick(){
        // Hands the possibly edited notices list back to the caller before the base class handles
        // the back action.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("friend_list", notices);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }

    /**
     * 初始化Activity数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.message_friends_fragment_add_notice_friend, null);
        setContentView(rootView);
        NetworkUtils.setViewMargin(this, rootView);
        setTitle(R.string.message_friend_search_hint_add_testnotice);
        setRightIcon(R.string.icon_string_add_user,new FriendsMessageClickListener(SettingsFriendsActivity.this),true);

        searchEdit = (EditText)findViewById(R.id.message_friend_search);
        friendListView = (ListView)findViewById(R.id.message_friend_list);
        emptyText = (TextView)findViewById(R.id.message_friend_list_empty);

        searchEdit.setOnEditorActionListener(this);
        searchEdit.addTextChangedListener(this);
        if(appContext == null)
            appContext = (AppContext)getApplicationContext();
        noticeDb = NoticeDao.getInstance(this);
        // The adapter is built for the active user's sn and supplies the friends that are shown
        // and filtered.
        friendAdapter = new FriendNoticeAdapter(this, appContext.getActiveUser().getSn());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 现有Notices信息
            ArrayList<ModelSettingNotice> mNotices = bundle.getParcelableArrayList("friend_list");
            notices.clear();
            notices.addAll(mNotices);
        }
        friends = friendAdapter.getList();
        // Passing notices lets the adapter show which friends already have a notice.
        friendAdapter.setNotices(notices);
        friendAdapter.setOnItemStateChangedListener(this);
        friendListView.setAdapter(friendAdapter);
        refreshList();
    }



    /**
     * 搜索监听
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.e(getClass().getName(), "--------->");
        boolean flag=false;
        // Only the search action is handled; returning true consumes it, and false leaves other
        // actions to default handling.
        if(actionId== EditorInfo.IME_ACTION_SEARCH){
            hideSoftInput();
            friendAdapter.setList(new ArrayList<ModelFriend>());
            ArrayList<ModelFriend> list=new ArrayList<ModelFriend>();
            String filterString = searchEdit.getText().toString().trim();
            // Unlike typing, this is an exact, case-sensitive name match against the full list.
            for (int i = 0; i < friends.size(); i++) {
                if(friends.get(i).getName().equals(filterString))
                    list.add(friends.get(i));
            }
            if(list.size() == 0){
                emptyText.setText(getResources().getString(R.string.message_search_null));
            }
            friendAdapter.setList(list);
            refreshList();
            flag=true;
        }
        return flag;
    }
    /**
     * 添加或删除要邮件通知的好友
     */
    @Override
    public void onItemStateChanged(View view, Object object, int position,
                                   boolean isChecked, boolean isUserOperator) {
        // Check changes not made by the user are ignored, so only user toggles write to the
        // database.
        if(isUserOperator){
            ModelFriend friend = (ModelFriend)object;
            // The notice comes from the friend, and indexOf finds an existing entry through
            // ModelSettingNotice's equals.
            ModelSettingNotice noticeTemp = friend.getNoticeFromFriend();
            noticeTemp.setNotice(isChecked);
            //根据该好友返回的信息构造成一个邮件通知保存到相应的数据库和notices
            int index = notices.indexOf(noticeTemp);
            // Existing entry: unchecking deletes it from the database and checking updates it;
            // either way a positive row count marks success.
            if(index >= 0){
                ModelSettingNotice notice = notices.get(index);
                notice.markModify();
                notice.setNotice(isChecked);
                boolean success = false;
                if (!isChecked) {
                    if (noticeDb.deleteNotice(notice) > 0) {
                        success = true;
                    }
                } else {
                    if (noticeDb.updateNotice(notice) > 0) {
                        success = true;
                    }
                }
                if(success){
                    // The sync event goes out only after a successful write, keyed by the notice
                    // owner's uid.
                    SyncEvents.sendSyncEvent(this, 1002, notice.getUid(), true, false);
                    if(!isChecked){
                        // The entry is removed only after its database delete succeeds, so notices
                        // stays in step with the stored rows.
                        notices.remove(index);
                    }//notices 没有必要添加修改后的notice，因为只是修改了通知标志，这个值可以从CheckBox中获得，只需在后台更新数据库
                }
            }else{
                // A friend with no entry who is unchecked needs no write.
                if (isChecked) {
                    noticeTemp.markModify();
                    if (noticeDb.insertNotice(noticeTemp) > 0) {
                        SyncEvents.sendSyncEvent(this, 1002, noticeTemp.getUid(), true, false);
                        // The new notice joins the list only after its insert succeeds.
                        notices.add(noticeTemp);
                    }
                }
            }
        }
    }
}
