/*
 * Shows the doctor's message tab: a placeholder panel for unverified doctors, or the messaging
 * library's conversation list for confirmed doctors. Each onResume calls updateTitle, which reads
 * the active user from AppContext and looks up the doctor's authentication record by sn. From that
 * record it sets the title, the toolbar icons and which panel is visible. The first time a
 * confirmed doctor is seen, it registers a UI broadcast receiver whose action 32 re-attaches the
 * conversation list, and onDestroy unregisters that receiver. A QR scan result delivered to
 * onActivityResult is checked and routed to one of two screens, depending on whether the scanned
 * user is already a patient.
 */
package com.mirelor.doctor.message.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.main.qr.bean.QrAccountInfo;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.rankinglist.router.RankingRouter;
import com.google.gson.Gson;

import io.rong.imkit.fragment.ConversationListFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorConversationListFragment extends DNUFragmentBase{

	/**
	 * Request code matched in onActivityResult to recognise a scan result.
	 */
	private static final int SCANNING_REQUEST_CODE = 1;

    /**
     * Compared, ignoring case, with the scanned code's bundle identifier field; codes carrying any
     * other identifier are rejected with a toast.
     */
    private final String packageName = "com.mirelor.mirelor";
    
    private FrameLayout contentLayout;
	LinearLayout parentLayout;
    private RelativeLayout loginLayout;
    private Button unloadButton;
    private ImageView defaultIcon;
    private TextView contentText;
    
    AppContext appContext;
    
    private DoctorAuthenticationInfoBean authenticationInfo;
    private AccountResolver accountDb;
    private PatientDao patientDb;
    private ConversationListFragment conversationFragment;
    /**
     * Keeps updateTitle from registering broadcastReceiver2 again on every resume;
     * registerBroadcast also sets it.
     */
    private boolean receiverRegistered;
    private UIBroadcastReceiver broadcastReceiver2;

    AddMenuPopupWindow actionHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = (AppContext) getActivity().getApplicationContext();
        accountDb = AccountResolver.getInstance(getActivity());
        patientDb = PatientDao.getInstance(getActivity());
        //设置发送广播
        setNeedBroadcast(true);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_conversationlist_fragment, null);
        contentLayout = (FrameLayout) view.findViewById(R.id.contentLayout);
        parentLayout = (LinearLayout) view.findViewById(R.id.ll_parent);
        unloadButton = (Button) view.findViewById(R.id.message_unload_button);
        loginLayout = (RelativeLayout) view.findViewById(R.id.message_conversation_list_login);
        defaultIcon = (ImageView) view.findViewById(R.id.default_icon);
        contentText = (TextView) view.findViewById(R.id.content);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTitle();
    }
    
    private void updateTitle(){
        // The cast assumes the host activity is a BaseActivity, which provides the title and icon
        // setters used below.
        BaseActivity activity = (BaseActivity) getActivity();
        String title = getResources().getString(R.string.doctor_message_conversation_title_hint);
        // Guests (no active user, or a temporary one) get the default title and no toolbar icons;
        // panel visibility is left as it was.
        if (appContext==null || appContext.getActiveUser() == null || appContext.getActiveUser().isTemp()) {
        	activity.clearRightIcon();
        	activity.clearLeftIcon();
        } else {
        	// Re-queried on every resume, so a change in confirmation status is picked up;
        	// onActionReceive later reads this cached value.
        	authenticationInfo = AccountResolver.getInstance(getActivity()).queryDoctorAuthenticationInfoBySn(appContext.getActiveUser().getSn());
        	if(authenticationInfo !=null && authenticationInfo.isConfirmation()) {
        		showConversationList();
        		String name = authenticationInfo.getName();
        		// An empty string keeps the formatted title from containing "null".
        		if(name==null) name ="";
        		title = getActivity().getResources().getString(R.string.doctor_message_conversation_title_hint_Confirmation, name);
                activity.setRightIcon(R.string.icon_string_add, new ConversationAddClickListener(this), true);
            	activity.setLeftIcon(R.string.icon_string_saoyisao, new ConversationScanClickListener(this), true);
                if(!receiverRegistered){
                    registerBroadcast();
                    receiverRegistered = true;
                }
        	} else {
        		// Signed-in but unconfirmed doctors see their own name in the title, plus the
        		// login panel with the unauthorized message and no button; contentLayout
        		// visibility is not changed here.
        		title = getActivity().getResources().getString(R.string.doctor_message_conversation_title_hint_name,appContext.getActiveUser().getName());
        		activity.clearRightIcon();
            	activity.clearLeftIcon();
            	defaultIcon.setImageResource(R.drawable.default_dialogue);
            	contentText.setText(getString(R.string.default_unauthorized));
            	unloadButton.setVisibility(View.GONE);
            	defaultIcon.setVisibility(View.VISIBLE);
        		loginLayout.setVisibility(View.VISIBLE);
        	}
        }
        activity.setTitle(title);
    }
    
    private void showConversationList(){
    	contentLayout.setVisibility(View.VISIBLE);
    	loginLayout.setVisibility(View.GONE);
    	// The fragment instance comes from the messaging client; when it is null, the container is
    	// shown empty.
    	conversationFragment = (ConversationListFragment) MessagerManager.getClient(getActivity()).getConversationFragment();
        if (null != conversationFragment) {
            // 添加自定义会话列表
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.contentLayout, conversationFragment);
            // commitAllowingStateLoss lets this run after the host has saved its state (for
            // example from a broadcast) without an IllegalStateException. The change may then be
            // lost on restore.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onActionReceive(int actionId, Bundle data) {
    	switch (actionId) {
		case 32:
			// Checks the authenticationInfo cached by the last updateTitle, so the list is shown
			// only to a doctor who was confirmed at that time.
			if(authenticationInfo !=null && authenticationInfo.isConfirmation()) showConversationList();
			break;
	}
    }
    
    
    /**
     * 创建广播，接收认证状态发生改变的事件
     */
    private void registerBroadcast() {
        if (broadcastReceiver2 == null) broadcastReceiver2 = new UIBroadcastReceiver();
        broadcastReceiver2.setOnActionReceive(this);
        // Registered on the activity, so the same activity must still be attached when onDestroy
        // unregisters it.
        getActivity().registerReceiver(broadcastReceiver2, UIBroadcastReceiver.getIntentFilter(getActivity()));
        receiverRegistered = true;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Flow: parse as JSON to reject non-JSON text, then map the same text to QrAccountInfo
		// with Gson. The bundle identifier must match packageName and C_R_P must equal "2"; only
		// then is one of two screens opened with uid and name in the bundle.
		case SCANNING_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("result");
				int tipId = R.string.doctor_account_scan_not_be_doctor;
				try {
					JSONObject object = new JSONObject(result);
					if (object.optString("C_R_SN") == null) {
						ToastUtils.showToast(getActivity(), R.string.doctor_account_scan_not_be_doctor, ToastUtils.DNUSHORT);
						return;
					}
				} catch (JSONException e) {
					Logger.printThrowable(e);
					ToastUtils.showToast(getActivity(), tipId, ToastUtils.DNUSHORT);
					return;
				}
				Gson gson = new Gson();
				QrAccountInfo accountInfo = gson.fromJson(result,QrAccountInfo.class);
				if (packageName.equalsIgnoreCase(accountInfo.getCFBundleIdentifier())) {
                    if ("2".equalsIgnoreCase(accountInfo.getC_R_P())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", accountInfo.getC_R_SN());
                        bundle.putString("name", accountInfo.getC_R_U());
                        // If the scanned sn is not yet a patient of the active doctor,
                        // RankingRouter screen 9001 opens; if it is, PatientActivityRegistry
                        // screen 16002 opens.
                        if (patientDb.queryPatient(appContext.getActiveUser().getSn(), accountInfo.getC_R_SN()) == null) {
                        	RankingRouter.getInstance(getActivity()).showActivity(9001, bundle);
                        }else{
                        	PatientActivityRegistry.getInstance(getActivity()).showActivity(16002, bundle);
                        }
                    }else{
                    	ToastUtils.showToast(getActivity(), R.string.doctor_account_scan_add_error, ToastUtils.DNUSHORT);
                    }
				}else{
					ToastUtils.showToast(getActivity(), tipId, ToastUtils.DNUSHORT);
				}
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters only when a receiver was created; getActivity may already be null at this
		// point.
		if(broadcastReceiver2 != null && getActivity()!=null){
			getActivity().unregisterReceiver(broadcastReceiver2);
		}
		super.onDestroy();
	}
}
