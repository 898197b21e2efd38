/*
 * Friend search screen with two modes, set by the "search_scale" extra, which defaults to
 * "search_internet" when there are no extras. In internet mode the keyboard search action starts a
 * SearchFriendHelper for page 0, and scrolling to the last row loads the next page. In native mode
 * the current user's friends from FriendDao are filtered by a case-insensitive name substring,
 * both on each text change and on the search action. Results go into the shared friends list shown
 * by FriendListAdapter. Row taps open a profile or a Rong conversation depending on friend type;
 * the row's right button routes to add-friend or sends an apply request.
 */
package com.mirelor.message.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.message.MessageAction;
import com.mirelor.message.adapter.FriendListAdapter;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.module.MessageActivityRouter;
import com.mirelor.message.search.FriendOperationHelper;
import com.mirelor.message.search.SearchFriendHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener,
        TextView.OnEditorActionListener, 
        FriendListAdapter.RightButtonClickListener {
    /** 取消按钮 */
    private TextView cancelButton;
    /** 搜索输入框 */
    private EditText searchInput;
    /** 结果列表 */
    ListView resultList;
    /** 结果列表适配器 */
    FriendListAdapter friendAdapter;
    /**
     * Shared result list; the adapter is given this same list after every change.
     */
    ArrayList<ModelFriend> friends = new ArrayList<ModelFriend>();
    /** 搜索好友任务 */
    private SearchFriendHelper   searchTask;
    /**
     * Pending apply request; it is cancelled before a new one starts.
     */
    private FriendOperationHelper applyTask;
    LoadingDialog loadingDialog;
    private Bundle extras;
    private String searchScale;
    private Handler searchHandler;
    /* 是否正在滚动 */
    private boolean isScrolling = false;
    /**
     * Zero-based result page: reset to 0 by each new network search and increased by one before
     * each scroll load.
     */
    int page                    = 0;
    /* 是否还有更多页 */
    boolean hasMore             = true;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Before super.onCreate: BaseBaseActivity's action bar adds the window's content there.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        appContext = (AppContext) getApplicationContext();
        cancelButton = (TextView) findViewById(R.id.message_cancel);
        cancelButton.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.message_search_friend_search);
        searchInput.setOnEditorActionListener(this);

        initHandler();

        loadingDialog = LoadingDialog.getInstance();
        extras = getIntent().getExtras();
        // With no extras the mode is network search.
        searchScale = extras != null ? extras.getString("search_scale")
                : "search_internet";
        friendAdapter = new FriendListAdapter(this, "search_internet");
        // Native mode gets its own adapter mode and the text watcher; internet mode never filters
        // on typing.
        if (searchScale.equals("search_native")) {
            searchInput.addTextChangedListener(this);
            friendAdapter = new FriendListAdapter(this, "search_native");
        }
        friendAdapter.setOnRightButtonClickListener(this);
        resultList = (ListView) findViewById(R.id.message_search_friend_list);
        resultList.setAdapter(friendAdapter);
        resultList.setOnItemClickListener(this);
        // The scroll listener is attached only in internet mode, so native results never page.
        if (!TextUtils.isEmpty(searchScale) && searchScale.equals("search_internet")) {
            resultList.setOnScrollListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.message_cancel:
            this.hideKeyboard();
            finish();
            break;
        }
    }

    private void hideKeyboard() {
        // The keyboard is hidden only if the window already has a decor view whose token can be
        // used.
        View view = getWindow().peekDecorView();// 获得当前窗口的DecorView
        if (view != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke empties the shown results first; afterTextChanged then rebuilds them.
        if (friends == null) {
            friends = new ArrayList<ModelFriend>();
        }
        friends.clear();
        friendAdapter.setList(friends);
        friendAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean isfind = false;
        String key;

        // The native filter needs extras, which native mode always has because the mode itself
        // came from them.
        if (searchScale.equals("search_native")) {
            if (this.extras != null) {
                ArrayList<ModelFriend> list = FriendDao.getInstance(appContext).queryFriendsBySn(
                            appContext.getCurrentUserSn());
                if (list != null && list.size() > 0) {
                    key = searchInput.getText().toString();
                    if (TextUtils.isEmpty(key)) {
                        resultList.setVisibility(View.GONE);
                        Toast.makeText(this, R.string.message_search_key_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Matching is a lowercase substring test: the key "An" becomes "an" and
                        // matches a friend named "Dana".
                        key = key.toLowerCase();
                        for (int i = 0; i < list.size(); i++) {
                            // Null list entries are skipped.
                            if (list.get(i) != null && list.get(i).getName().toLowerCase().contains(key)) {
                                isfind = true;
                                friends.add(list.get(i));
                            }
                        }
                        if (isfind) {
                            resultList.setVisibility(View.VISIBLE);
                            friendAdapter.setList(friends);
                            friendAdapter.notifyDataSetChanged();
                        } else {
                            resultList.setVisibility(View.GONE);
                        }
                    }
                } else {
                    resultList.setVisibility(View.GONE);
                }
            } else {
                resultList.setVisibility(View.GONE);
            }
        }
    }

    private void initHandler() {
        searchHandler = new SearchResultHandler(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 甩动
            isScrolling = false;
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 空闲
            isScrolling = false;
            // When the list comes to rest on its last row and more pages may exist, the next page
            // is requested. For example, after the first search (page 0), scrolling to the end
            // asks for page 1 with the trimmed key.
            if (resultList.getLastVisiblePosition() == resultList.getCount() - 1 && hasMore) {
                page++;
                String key = searchInput.getText().toString();
                if (key == null || key.trim().equals("")) {
                    Toast.makeText(this, R.string.message_search_key_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Any running search is cancelled and its dialog dismissed before the new task
                    // starts.
                    if (searchTask != null) {
                        searchTask.cancel();
                        loadingDialog.dismiss();
                    }
                    searchTask = new SearchFriendHelper(this, searchHandler, loadingDialog);
                    searchTask.execute(key.trim(), page);
                    loadingDialog.show(this, getString(R.string.message_search_loading));
                }
            }
            resultList.getFirstVisiblePosition();
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 正在滚动
            isScrolling = true;
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
        // Both the search key code and the IME search action start a search.
        case KeyEvent.KEYCODE_SEARCH:
        case EditorInfo.IME_ACTION_SEARCH:
            String keyString = searchInput.getText().toString();
            if (TextUtils.isEmpty(keyString)) {
                resultList.setVisibility(View.GONE);
                Toast.makeText(this, R.string.message_search_key_error, Toast.LENGTH_SHORT).show();
            } else {
                if (searchScale.equals("search_internet")) {
                    if (NetworkUtils.isNetworkConnected(this)) {
                        // A new network search starts over: hasMore is set true and the page goes
                        // back to 0.
                        hasMore = true;
                        if (searchTask != null) {
                            searchTask.cancel();
                            loadingDialog.dismiss();
                        }
                        page = 0;
                        loadingDialog.show(this, getString(R.string.message_search_loading));
                        searchTask = new SearchFriendHelper(this, searchHandler, loadingDialog);
                        searchTask.execute(keyString.trim(), page);
                    } else {
                        ToastUtils.ToastMessage(this, getString(R.string.invitefriends_computer_exception));
                        // Offline the action is not consumed.
                        return false;
                    }
                } else if (searchScale.equals("search_native")) {
                    // Native search repeats the afterTextChanged filter, but also shows a
                    // not-found toast when nothing matches.
                    friends.clear();
                    friendAdapter.setList(friends);
                    friendAdapter.notifyDataSetChanged();
                    boolean isfind = false;
                    if (this.extras != null) {
                        ArrayList<ModelFriend> list = FriendDao.getInstance(appContext).queryFriendsBySn(
                                appContext.getCurrentUserSn());
                        if (list != null && list.size() > 0) {
                            if (friends == null) {
                                friends = new ArrayList<ModelFriend>();
                            }
                            friends.clear();
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i) != null
                                        && list.get(i).getName().toLowerCase().contains(keyString.toLowerCase())) {
                                    isfind = true;
                                    friends.add(list.get(i));
                                }
                            }
                            if (isfind) {
                                resultList.setVisibility(View.VISIBLE);
                                friendAdapter.setList(friends);
                                friendAdapter.notifyDataSetChanged();
                            } else {
                                resultList.setVisibility(View.GONE);
                                Toast.makeText(this, R.string.message_search_null, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            resultList.setVisibility(View.GONE);
                            Toast.makeText(this, R.string.message_search_null, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        resultList.setVisibility(View.GONE);
                        Toast.makeText(this, R.string.message_search_null, Toast.LENGTH_SHORT).show();
                    }
                }

            }
            break;
        default:
            return false;
        }
        // Search actions count as handled; any other action id returns false.
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Nothing opens until the messager client is initialised.
        if(!MessagerManager.getClient(appContext).isInit()) {
            ToastUtils.ToastMessage(appContext, getString(R.string.message_friend_not_init));
            return;
        }
        ModelFriend friend = (ModelFriend) parent.getItemAtPosition(position);

        // Strangers and recommended friends open a profile route with uid and name; a row whose
        // did is "DMTalk" does nothing.
        if (friend.getFriendType() == FriendType.STRANGER || friend.getFriendType() == FriendType.RECOMMANDFRIEND) {
            if(friend.getDid().equals("DMTalk")) {
                return;
            }
            Bundle b = new Bundle();
            b.putString("uid", friend.getDid());
            b.putString("name", friend.getName());

            if ("healthapp".equals("doctor")) {
                b.putString("did", friend.getDid());
                b.putString("name", friend.getName());
                MobclickAgent.onEvent(appContext, UiIdentifiers.CHATDATA);
                PatientActivityRegistry.getInstance(appContext).showActivity(16004, b);
            } else {
                // The profile route needs network; offline only a toast is shown.
                if (NetworkUtils.isNetworkConnected(appContext)) {
                    b.putString(DMessageAction.ACTION_FROM.getActionName(), "messagefriend");
                    MessageActivityRouter.getInstance(appContext).showActivity(4004, b);
                } else {
                    ToastUtils.ToastMessage(appContext, R.string.network_not_connected_tips);
                }
            }
        } else {
            // Other friends open MessageConversationActivity through a rong URI. System friends
            // use the public_service path with targetId set to the did and a friendtype parameter.
            // All others use the private path with targetId set to the did. Both add the friend's
            // name as the title.
            Intent intent = null;
            Uri.Builder builder;
            String queryKey;
            String queryValue;
            if(friend.getFriendType() == FriendType.SYSTEM) {
                intent = new Intent(this,
                        MessageConversationActivity.class);
                builder = Uri.parse("rong://com.mirelor").buildUpon().appendPath("conversation")
                        .appendPath("public_service").appendQueryParameter("targetId", friend.getDid());
                queryKey = "friendtype";
                queryValue = "" + friend.getFriendType().getTypeId();
            } else {
                intent = new Intent(this,
                        MessageConversationActivity.class);
                builder = Uri.parse("rong://com.mirelor").buildUpon().appendPath("conversation").appendPath("private");
                queryKey = "targetId";
                queryValue = friend.getDid();
            }

            intent.setData(builder.appendQueryParameter(queryKey, queryValue)
                    .appendQueryParameter("title", friend.getName()).build());
            startActivity(intent);
        }
    }

    @Override
    public void onRightButtonClick(ModelFriend friend, int position) {
        Bundle b;
        // Recommended friends go to the add-friend route with the friend as a parcel.
        if (friend.getFriendType() == FriendType.RECOMMANDFRIEND) {
            // 消息主页请求添加好友按钮
			b = new Bundle();
            b.putParcelable("friend_key", friend);
            MessageActivityRouter.getInstance(this.getApplicationContext()).showActivity(4002, b);

        } else if (friend.getFriendType() == FriendType.STRANGER) {
            // A stranger marked as a request gets an apply request sent with its did, and
            // SearchFinishHandler receives the result; other strangers go to the add-friend route.
            if (friend.isRequest()) {
                if (applyTask != null) {
                    applyTask.cancel();
                }
                // A dialog instance is fetched again and shown before the task starts, and the
                // task is given that dialog.
                loadingDialog = LoadingDialog.getInstance();
                loadingDialog.show(this, this.getResources().getString(R.string.message_friend_processing));
                applyTask = new FriendOperationHelper(getApplicationContext(), new SearchFinishHandler(this), loadingDialog);
                applyTask.execute(MessageAction.ACTION_APPLY.getActionName(), friend.getDid());
            } else {
                b = new Bundle();
                b.putParcelable("friend_key", friend);
                MessageActivityRouter.getInstance(this.getApplicationContext()).showActivity(4002, b);
            }
        } else {
            // Other friends open the profile route with the activity's own extras bundle, so its
            // launch values, such as search_scale, travel along with the uid.
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putString(DMessageAction.ACTION_FROM.getActionName(), "messagefriend");
            extras.putString("uid", friend.getDid());
            MessageActivityRouter.getInstance(appContext).showActivity(4004,
                    extras);
        }
    }
}
