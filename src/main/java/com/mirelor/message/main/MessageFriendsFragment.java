/*
 * Friends tab: lists the active user's friends from the local FriendDao in a pull-to-refresh list,
 * and opens chats or other screens from its rows. Data moves from the database into the friends
 * field and then into the adapter. Friend-related broadcasts in onActionReceive reload it, and a
 * pull-down sends sync events. The FriendsHandler gets an empty message 0 after a broadcast
 * reload, after a list error, and when a refresh is skipped. onCreate must run before
 * onCreateView, because bindListeners uses the adapter that onCreate builds. onResume re-registers
 * the fragment with its parent MessageMainFragment and decides between local data and a new sync.
 */
package com.mirelor.message.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.message.FriendModule;
import com.mirelor.message.MessageAction;
import com.mirelor.message.adapter.FriendListAdapter;
import com.mirelor.message.module.MessageActivityRouter;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.message.search.FriendOperationHelper;
import com.mirelor.sync.SyncEvents;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 朋友tab页面
 * 
 */
public class MessageFriendsFragment extends DNUFragmentBase implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		FriendListAdapter.RightButtonClickListener, PullToRefreshBase.OnRefreshListener2 {
	private Button unloadButton;
	FriendDao friendDb;
	PullToRefreshListView listView;
	/**
	 * loadFriends replaces this field, and the LOGIN broadcast clears it and passes it to the
	 * adapter again.
	 */
	ArrayList<ModelFriend> friends = new ArrayList<ModelFriend>();
	FriendListAdapter adapter;
	private LinearLayout listLayout,searchBox;
	private AppContext appContext;
	private RelativeLayout loginLayout;

	private void createHandler() {
		handler = new FriendsHandler(this);
	}

	private void initViews(View v) {
		searchBox = (LinearLayout) v.findViewById(R.id.message_friend_search_box);
		listLayout = (LinearLayout) v.findViewById(R.id.message_friend_list_layout);
		loginLayout = (RelativeLayout) v.findViewById(R.id.message_friend_list_login);
		listView = (PullToRefreshListView) v.findViewById(R.id.message_friend_list);
		unloadButton = (Button) v.findViewById(R.id.message_unload_button);
	}

	private void bindListeners() {
		unloadButton.setOnClickListener(this);
		searchBox.setOnClickListener(this);
		listLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		// Only pull-down is enabled; onPullUpToRefresh just signals the handler.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setAdapter(adapter);
	}

	final void updateListView(){
        // An empty list hides only the list view; listLayout keeps whatever visibility it had.
        if(adapter.getList().size() > 0) {
        	listLayout.setVisibility(View.VISIBLE);
        	listView.setVisibility(View.VISIBLE);
        } else {

			listView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
	
	final void loadFriends() {
		// With no active user, friends keeps its previous contents.
		if(appContext.getActiveUser()!=null){
			friends = friendDb.queryFriendsBySn(appContext.getActiveUser().getSn());
		}
	}

	/* ********************广播接收器 s************************* */
	private boolean pendingRefresh;
	private boolean empty;
	@Override
	public void onActionReceive(int what, Bundle b) {
		super.onActionReceive(what, b);
		if (isShow()) {
			switch (what) {
			// The four friend broadcasts share one path: reload from the database, hand the list
			// to the adapter, update visibility, record whether it is empty, then signal the
			// handler.
			case UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_LIST:
			case UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_REQUEST:
			case UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_APPLY:
			case UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_REFUSE:
				loadFriends();
				adapter.setList(friends);
				updateListView();
				empty = friends.size() == 0;
				handler.sendEmptyMessage(0);
				break;
			case UIBroadcastReceiver.BROADCAST_ACTION_SHOW_PROGRESSBAR:
				empty = true;
				break;
			case UIBroadcastReceiver.BROADCAST_ACTION_FRIEND_LIST_ERROR:
				adapter.notifyDataSetChanged();
				handler.sendEmptyMessage(0);
				empty = true;
				break;
			// A login clears the list, so the previous user's friends are not shown.
			case UIBroadcastReceiver.BROADCAST_ACTION_LOGIN:
				friends.clear();
				adapter.setList(friends);
				adapter.notifyDataSetChanged();
				empty = true;
				break;
			}
		} else {
			pendingRefresh = true;
		}
	}

	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (friendDb == null)
			friendDb = FriendDao.getInstance(getActivity());
		if (appContext == null)
			appContext = (AppContext) this.getActivity()
					.getApplicationContext();
		adapter = new FriendListAdapter(getActivity(), "request");
		adapter.setOnRightButtonClickListener(this);
		empty = true;
		setNeedBroadcast(true);
		createHandler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.message_friends_fragment, null);
		initViews(v);
		bindListeners();
		return v;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if(NetworkUtils.isNetworkConnected(appContext)){
			if (appContext.getActiveUser() != null) { //判断用户是否登录
			      // Both sync events carry the active user's sn. When no user is set or the
			      // network is down, the handler is signalled at once instead.
			      SyncEvents.sendSyncEvent(appContext.getBaseContext(), 4, appContext.getActiveUser().getSn(),false,false);
			     SyncEvents.sendSyncEvent(appContext.getBaseContext(), 1003, appContext.getActiveUser().getSn(),true,false);
			} else {
				handler.sendEmptyMessage(0);
			}
		}else{
			ToastUtils.ToastMessage(getActivity(), R.string.network_not_connected_tips);
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onResume() {
		super.onResume();
    	MessageMainFragment parentFragment = (MessageMainFragment) this.getParentFragment();
    	if(parentFragment != null){
    		parentFragment.putReceive(this);
    	}
    	if(pendingRefresh)
    		handler.sendEmptyMessage(0);
		pendingRefresh = false;
		loadFriends();
		// Local data is shown only if it is non-empty and AppSettings marks friends as loaded for
		// this user. Otherwise the FriendModule state decides: FAIL resends sync event 4, SUCCESS
		// refreshes the adapter, and any other state does nothing.
		if(friends != null && friends.size()>0 && AppSettings.getInstance(appContext).isLoadedFriends(appContext.getActiveUser().getSn())) {
			adapter.setList(friends);
			updateListView();
		} else {
			switch(FriendModule.getInstance(appContext).getState()) {
			case FAIL:
				SyncEvents.sendSyncEvent(appContext.getBaseContext(), 4, appContext.getActiveUser().getSn(),false,false);
				break;
			case SUCCESS:
				adapter.notifyDataSetChanged();
			}
		}
		if(appContext.getActiveUser().isTemp()){
			loginLayout.setVisibility(View.VISIBLE);
			// INVISIBLE rather than GONE keeps the hidden panel's space in the layout.
			listLayout.setVisibility(View.INVISIBLE);
		}else{
			loginLayout.setVisibility(View.INVISIBLE);
			listLayout.setVisibility(View.VISIBLE);
		}
	}
	private FriendOperationHelper operaionTask;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message_friend_search_box:
			//点击添加好友 事件统计
			MobclickAgent.onEvent(getActivity(), "c179");
			
			Bundle bundle = new Bundle();
			bundle.putString("search_scale", "search_native");
			MessageActivityRouter.getInstance(appContext).showActivity(4005, bundle);
			break;
		case R.id.message_friend_list_layout:
			hideSoftInput();
			break;
		case R.id.message_unload_button:
			com.mirelor.user.navigation.ActivityRouter.getInstance(getActivity()).showActivity(2201);
			break;
		}
		
	}

	private LoadingDialog loadingDialog;
	@Override
	public void onRightButtonClick(ModelFriend mFriend, int position) {
		// 陌生人请求添加好友
		MobclickAgent.onEvent(getActivity(), "c180");
		// RECOMMANDFRIEND rows are routed to activity id 4002 with mFriend under friend_key,
		// instead of applying at once.
		ModelFriend friend = (ModelFriend) adapter.getItem(position);
		if(friend.getFriendType()==FriendType.RECOMMANDFRIEND){
			Bundle bundle = new Bundle();
			bundle.putParcelable("friend_key", mFriend);
			MessageActivityRouter.getInstance(this.getActivity()).showActivity(4002,bundle);
			return;
		}
		// Only one operation runs at a time; a running task is cancelled before the next starts.
		if(this.operaionTask != null){
			operaionTask.cancel();
		}
		
		loadingDialog = LoadingDialog.getInstance();
		loadingDialog.show(getActivity(), this.getResources().getString(R.string.message_friend_processing));
		this.operaionTask = new FriendOperationHelper(this.getActivity(), handler,loadingDialog);
		// The apply action runs with the friend's did, and the shared handler and loading dialog
		// are handed to the task.
		operaionTask.execute(MessageAction.ACTION_APPLY.getActionName(),mFriend.getDid());
	}

	@Override
	public void onStop() {
		super.onStop();
		hideSoftInput();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opening anything from the list requires an initialized messaging client; otherwise a
		// toast is shown.
		if(!MessagerManager.getClient(appContext).isInit()){
			ToastUtils.ToastMessage(appContext, getString(R.string.message_friend_not_init));
			return;
		}
		ModelFriend mFriend = (ModelFriend) parent.getItemAtPosition(position);
		// Strangers and recommended friends go to a detail route rather than a chat, and the
		// "DMTalk" row does nothing.
		if(mFriend.getFriendType()==FriendType.STRANGER||mFriend.getFriendType()==FriendType.RECOMMANDFRIEND){
			if(mFriend.getDid().equals("DMTalk")){
				return;
			}
	        Bundle bundle = new Bundle();
	        bundle.putString("uid", mFriend.getDid());
	        bundle.putString("name", mFriend.getName());
	        
	        //判断用户类型
			if( "mirelor".equals("doctor")){
				bundle.putString("did", mFriend.getDid());
	        	bundle.putString("name", mFriend.getName());
	        	MobclickAgent.onEvent(appContext,UiIdentifiers.CHATDATA);
				PatientActivityRegistry.getInstance(this.getActivity()).showActivity(16004, bundle);
			}else{
				if(NetworkUtils.isNetworkConnected(getActivity())) {
					bundle.putString(DMessageAction.ACTION_FROM.getActionName(), "messagefriend");
					MessageActivityRouter.getInstance(this.getActivity()).showActivity(4004,bundle);
				} else {
					ToastUtils.ToastMessage(getActivity(), R.string.network_not_connected_tips);
				}
			}
			return;
		}
		Intent intent;
		Uri.Builder builder;
		String key;
		String value;
		if(mFriend.getFriendType()==FriendType.SYSTEM){
			intent = new Intent(getActivity(), MessageConversationActivity.class);
			builder = Uri.parse("rong://com.mirelor").buildUpon().appendPath("conversation").appendPath("public_service").
					appendQueryParameter("targetId", mFriend.getDid());
			key = "friendtype";
			value = mFriend.getFriendType().getTypeId()+ "";
		}else{
			intent = new Intent(getActivity(), MessageConversationActivity.class);
			builder = Uri.parse("rong://com.mirelor").buildUpon().appendPath("conversation").appendPath("private");
			key = "targetId";
			value = mFriend.getDid();
		}
 		// The title is always passed, so MessageConversationActivity skips its database lookup for
 		// the name.
 		intent.setData(builder.appendQueryParameter(key, value).appendQueryParameter("title", mFriend.getName()).build());
		startActivity(intent);
	}
}
