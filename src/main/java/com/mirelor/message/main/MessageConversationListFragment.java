/*
 * Shows the IM conversation list in a child container, or a status and login panel instead,
 * depending on whether the user is temporary and on the messaging client's connection state.
 * onResume registers this fragment as the client's call-connect listener and with the parent
 * MessageMainFragment. Then, by connection state, it shows the list fragment (RESULT), shows a
 * connecting message (HAVE), or starts a connection (NONE). Later callbacks update the same views:
 * the token and calling stages show text through showStatus, and onResult swaps in the
 * conversation fragment. initViews must have run before any callback, since the views are used
 * without null checks.
 */
package com.mirelor.message.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.messager.CallConnectListener;
import com.mirelor.common.messager.ConnectNoneCallback;
import com.mirelor.common.messager.ConnectState;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.messager.MessagerService;
import com.mirelor.common.ui.fragments.DNUFragmentBase;

/**
 * 会话列表的fragment
 */
public class MessageConversationListFragment extends DNUFragmentBase implements ConnectNoneCallback,CallConnectListener {
	private static final String TAG = "ConvListTag";
	private FrameLayout contentLayout;
	private TextView contentText;
	private Button unloadButton;
	private RelativeLayout loginLayout;
	private AppContext appContext;
	
	private void showFragment(Fragment fragment){
   		//加载显示对话页
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.replace(R.id.contentLayout, fragment);
		// commitAllowingStateLoss lets a connection callback that arrives after the state was
		// saved still swap the fragment without throwing; the change may be lost on restore.
		transaction.commitAllowingStateLoss();
    }
    

    private void initViews(View view){
		loginLayout = (RelativeLayout)view.findViewById(R.id.message_conversation_list_login);
    	unloadButton = (Button)view.findViewById(R.id.message_unload_button);
    	contentLayout = (FrameLayout)view.findViewById(R.id.contentLayout);
    	contentText = (TextView)view.findViewById(R.id.content);
    }
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_conversationlist_fragment, null);
		// The application context is fetched only once and kept when the view is recreated.
		if(appContext==null){
			appContext = (AppContext) getActivity().getApplicationContext();
		}
        initViews(view);
		return view;
	}
	
	private void showStatus(String text){
		// Status updates are dropped while isShow() is false. This path hides the unload button,
		// unlike the temporary-user panel.
		if(isShow()){
			contentLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
			unloadButton.setVisibility(View.GONE);
			contentText.setText(text);
		}
	}

	@Override
	public void onResume() {
	 	super.onResume();
		MessagerService client = MessagerManager.getClient(appContext);
    	client.setCallConnectListener(this);
    	// The cast requires the parent to be a MessageMainFragment; any other parent type throws
    	// ClassCastException.
    	MessageMainFragment parentFragment = (MessageMainFragment) this.getParentFragment();
    	if(parentFragment != null){
    		parentFragment.putReceive(this);
    	}
    	// Temporary users get the login panel with the unload button visible, and its listener is
    	// recreated on each resume.
    	if(appContext.getActiveUser().isTemp()){
    		contentLayout.setVisibility(View.GONE);
    		loginLayout.setVisibility(View.VISIBLE);
    		unloadButton.setVisibility(View.VISIBLE);
    		unloadButton.setOnClickListener(new UnloadClickListener(this));
    	}else{
    		loginLayout.setVisibility(View.GONE);
    		contentLayout.setVisibility(View.VISIBLE);
    		ConnectState connectState = client.getConnectState();
    		// With RESULT, the list appears only if the client returns a fragment; null leaves the
    		// content area empty.
    		if(connectState == ConnectState.RESULT){
    			Fragment fragment = client.getConversationFragment();
    			if(fragment!=null){
    				showFragment(fragment);
    				
    			}
    		}else if(connectState == ConnectState.HAVE){
    			contentLayout.setVisibility(View.GONE);
    			loginLayout.setVisibility(View.VISIBLE);
    			unloadButton.setVisibility(View.GONE);
    			contentText.setText(getString(R.string.conneting_im));
    		}else if(connectState == ConnectState.NONE){
    			// This fragment is passed as the callback, so the token and connection progress
    			// comes back through the methods below.
    			MessagerManager.getClient(appContext).connectNoneAndTokenNone(this);
    		}
    	}
	}

	@Override
	public void onCalling() {
		// Shows the same connecting text as getTokening and getTokenNone.
		showStatus(getResources().getString(R.string.conneting_im));
	}

	@Override
	public void onResult() {
		// The fragment is fetched from the client again here instead of being cached, under the
		// same isShow guard as showStatus.
		if(isShow()){
			loginLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			Fragment fragment = MessagerManager.getClient(appContext).getConversationFragment();
			//根据融云返回判断当前是否有会话
			if(fragment!=null){
				showFragment(fragment);
			}
		}
	}

	@Override
	public void onNone() {
	}


	@Override
	public void onChange() {
	}

	@Override
	public void getTokening() {
		showStatus(getResources().getString(R.string.conneting_im));
	}

	@Override
	public void reGetToken() {
		// Only this stage shows the reconnecting text; the other stages share the connecting text.
		showStatus(getResources().getString(R.string.re_conneting_im));
	}


	@Override
	public void getTokenNone() {
		showStatus(getResources().getString(R.string.conneting_im));
	}
	
	
}
