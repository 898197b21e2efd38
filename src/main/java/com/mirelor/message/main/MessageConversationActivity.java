package com.mirelor.message.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.message.db.FriendDao;
import com.mirelor.message.db.bean.FriendType;
import com.mirelor.message.db.bean.ModelFriend;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

public class MessageConversationActivity extends BaseActivity {
	private String targetIds;
	private String rongCloudSerId;
	private Conversation.ConversationType conversationType;
	private PatientDao patientDb;
	
	AppContext appContext;
	private FriendDao friendDb;
	String conversationTitle;
	String targetId ;
	private MediaPlayer mediaPlayer;
	/**
	 * One click handler, created with this activity, serves whichever right-hand title control
	 * initTitleBar installs.
	 */
	private View.OnClickListener rightClickListener = new ChatStartListener(this);
	
	// 根据会话目标设置标题和标题栏按钮
	private void initTitleBar(){
      // Runs on every resume, so the title and the right control are worked out again each time.
      // It reassigns targetId from the same intent that handleIntent already read.
      targetId = getIntent().getData().getQueryParameter("targetId");
      conversationTitle = getIntent().getData().getQueryParameter("title");
      // A friend record is looked up only when the URI gives no title. If no record matches,
      // conversationTitle stays null.
      if(conversationTitle==null&&targetId!=null){
  		if( "mirelor".equals("doctor")){
  			ModelPatient patient = patientDb.queryPatient(appContext.getActiveUser().getSn(), targetId);  
  			if(patient != null){//是病人
  				// A remark that is empty or null falls back to the patient's name; any other
  				// remark wins over the name.
  				if("".equals(patient.getRemarks())||patient.getRemarks()==null){
  					conversationTitle = patient.getName();
  				}else{
  					conversationTitle = patient.getRemarks();
  				}
  			}
  		}else{
			// The lookup is keyed by the active user's sn plus the target id.
			ModelFriend friend = friendDb.queryFriend(appContext.getActiveUser().getSn(), targetId);  			if(friend != null){//是朋友
				conversationTitle =  friend.getName();			}
  		}      }
      setTitle(conversationTitle);
      MessagerManager.getClient(this).setUserHeadPhotoListener(new ChatHeadPhotoClickHandler(this));
      // The resource string is the receiver of equals, so a null conversationTitle is fine here.
      if (getResources().getString(R.string.feed_back).equals(conversationTitle)){
      	clearRightIcon();
      }else if( "mirelor".equals("doctor")){
	      	if(!conversationTitle.equals(getResources().getString(R.string.settings_opinion))
	      			&& !conversationTitle.equals(this.getString(R.string.data_tang_hu_shi_doc))
	      			&& !conversationTitle.equals(this.getString(R.string.data_tang_xiao_hu))){
	      		setRightText(getResources().getString(R.string.doctor_message_patients_user_data),
					true, rightClickListener);
	      	}
      }else{	      	if(!"DMTalk".equals(targetId)){
	      		           setRightIcon(R.string.icon_string_account, rightClickListener,true);
	      		}else{
	      			clearRightIcon();
	      		}
	      }
      
      clearLeftIcon();
      // MessageFriendsFragment appends friendtype only for SYSTEM friends. This check runs last,
      // so it removes any right control chosen above. Integer.parseInt throws on text that is not
      // a number.
      String type=getIntent().getData().getQueryParameter("friendtype");
      if(!TextUtils.isEmpty(type) && Integer.parseInt(type)==FriendType.SYSTEM.getTypeId()){
      	clearRightIcon();
      }
	}
	
	private void handleIntent(Intent intent) {
		targetId = intent.getData().getQueryParameter("targetId");
		targetIds = intent.getData().getQueryParameter("targetIds");
		// The last path segment is upper-cased with Locale.US to match the enum constant names, so
		// "private" becomes PRIVATE. A segment that matches no constant makes valueOf throw
		// IllegalArgumentException.
		conversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
		showConversation(conversationType, targetId);
	}

	private void showConversation(Conversation.ConversationType conversationType, String targetId) {
		ConversationFragment fragment = new ConversationFragment();
		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon().appendPath("conversation").appendPath(conversationType.getName().toLowerCase()).appendQueryParameter("targetId", targetId).build();
		fragment.setUri(uri);
		FragmentTransaction transition = getSupportFragmentManager().beginTransaction();
		// replace removes whatever fragment already sits in rong_content, so the container holds
		// one conversation at a time.
		transition.replace(R.id.rong_content, fragment);
		transition.commit();
	}
	
  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_custom_conversation);
		appContext = (AppContext )getApplicationContext();
		// Only one of patientDb and friendDb is set here, and initTitleBar uses the matching one
		// under the same condition.
		if( "mirelor".equals("doctor")){
			MobclickAgent.onEvent(appContext, UiIdentifiers.Message_Reply);
			patientDb = PatientDao.getInstance(getApplicationContext());
		}else{
			friendDb = FriendDao.getInstance(getApplicationContext());
		}		rongCloudSerId = NetworkUtils.getRongColudSerId(this);
		// The intent is handled only in onCreate.
		handleIntent(this.getIntent());

	}

  @Override
	protected void onDestroy() {
    	super.onDestroy();
    	// Both isPlaying and stop can throw IllegalStateException on a player in the wrong state;
    	// the catch then drops the reference.
    	try{
        	if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        		mediaPlayer.stop();
        	}
    	}catch(IllegalStateException ex){
    		mediaPlayer = null;
    	}  
	}
  
  @Override
  protected void onResume() {
	  super.onResume();
      initTitleBar();
  }
}
