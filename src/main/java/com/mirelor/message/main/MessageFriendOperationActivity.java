/*
 * Sends a friend request to the ModelFriend passed in the intent under "friend_key". onCreate
 * wires the message box and the button, and fills the name line and labels from string resources
 * formatted with the friend's name. onClick checks the active user, then addFriend posts the
 * target's did, the sender's sn and the typed text to MessageUrls.ADD_REQUEST.
 */
package com.mirelor.message.main;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.message.db.bean.ModelFriend;
import com.mirelor.user.db.bean.User;

import java.util.HashMap;

/**
 * 新的朋友:操作Activity
 */
public class MessageFriendOperationActivity extends BaseActivity implements
		View.OnClickListener, TextView.OnEditorActionListener {
	private String className = MessageFriendOperationActivity.class.getName();
	private TextView nameText;
	EditText contentEdit;
	private Button enterButton;
	
	AppContext appContext;
	private ModelFriend friend;
	Handler handler = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_friend_operation_activity);
		appContext = (AppContext )getApplicationContext();
		nameText = (TextView)this.findViewById(R.id.message_friend_operation_name);
		contentEdit = (EditText)this.findViewById(R.id.message_friend_operation_content);
		contentEdit.setOnEditorActionListener(this);
		contentEdit.setCursorVisible(false);
        contentEdit.addTextChangedListener(new MaxLengthTextWatcher(MessageFriendOperationActivity.this));
        contentEdit.setOnTouchListener(new CursorShowTouchListener(this));
        enterButton = (Button)this.findViewById(R.id.message_friend_operation_enter);
		enterButton.setOnClickListener(this);
		// friend stays null when the extra is absent; the name line then keeps its layout text.
		friend=this.getIntent().getParcelableExtra("friend_key");

		if( "mirelor".equals("doctor")){
			if(friend!=null){
				// Html.fromHtml renders markup in the resource string, with the friend's name
				// inserted as its format argument.
				nameText.setText(Html.fromHtml(this.getResources().getString(R.string.doctor_operation_name,
						friend.getName())));
				enterButton.setText(R.string.doctor_operation_enter);
				setTitle(R.string.doctor_message_patients_user_add_patient);
			}
		}else{
			if(friend!=null){
				nameText.setText(Html.fromHtml(this.getResources().getString(R.string.message_friend_operation_name,
						friend.getName())));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// With no active user the click is ignored silently; a temporary user gets a toast and no
		// request is sent.
		User activeUser = appContext.getActiveUser();
		if(activeUser==null){
			return;
		}else if(activeUser.isTemp()){
			ToastUtils.ToastMessage(MessageFriendOperationActivity.this, this.getResources().getString(R.string.message_user_unlogin));
			return;
		}
		
		//发送好友请求
		String extra = contentEdit.getText().toString();
		// The text is sent as typed and may be empty.
		addFriend(friend.getDid(), extra);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		// Returning false leaves the editor action to the default handling.
		return false;
	}

	public void addFriend(String did,String extra){
		HashMap<String, String> params = new HashMap<String, String>();
		// If there is no active user, mysn is omitted and the map holds only fusn and extra.
		params.put("fusn", did); // 被添加人的编号 
		if(appContext.getActiveUser() !=null)
		  params.put("mysn", appContext.getActiveUser().getSn());  // 发送人编号
		params.put("extra", extra);
		// The response goes to a FriendRequestCallback built around this activity.
		VolleyNetClient.getClient(appContext).requestJsonDataNew(MessageUrls.ADD_REQUEST, 
				params, 
				true, 
				new FriendRequestCallback(this));
	}
}
