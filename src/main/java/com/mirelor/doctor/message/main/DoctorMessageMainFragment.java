/*
 * Hosts the doctor's message area as a FragmentTabHost whose single tab loads
 * DoctorConversationListFragment, and manages the toolbar title and icons for it. On each resume
 * it registers itself with DoctorMainActivity, marks itself as the current main fragment, and
 * refreshes the toolbar from the active user's authentication record. Broadcast actions arriving
 * in onActionReceive are handled here for action 2, then forwarded to every listener added with
 * putReceive. It also carries the same QR scan handling as the conversation list fragment, sending
 * a valid scan to one of two screens.
 */
package com.mirelor.doctor.message.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.broadcast.UIBroadcastReceiver;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.fragments.DNUFragmentBase;
import com.mirelor.common.ui.views.ToastUtils;
import com.mirelor.doctor.account.db.AccountResolver;
import com.mirelor.doctor.account.db.bean.DoctorAuthenticationInfoBean;
import com.mirelor.doctor.account.main.qr.bean.QrAccountInfo;
import com.mirelor.doctor.main.ui.DoctorMainActivity;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.rankinglist.router.RankingRouter;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>消息Fragment主页<p>
 */
public class DoctorMessageMainFragment extends DNUFragmentBase {

    private static final String TAG = "com.mirelor.doctor.message.main.DoctorMessageMainFragment";

    //TAGS
    static final String[] TAGS = {"MESSAGE", "CONSULTATION"};
    //TABS ID
    private static final int[] TITLE_IDS = {R.string.message_conversation};
    //数据
    private static final Class[] fragments = {DoctorConversationListFragment.class};
    //当前显示的
    public static final int MAIN_FRAGMENT_INDEX = 0;
    
    private static final int SCANNING_REQUEST_CODE = 1;


    LinearLayout parentLayout;
    //Fragment切换器
    private FragmentTabHost tabHost;
    
    private final String packageName = "com.mirelor.mirelor";
    
    AppContext appContext;

    AddMenuPopupWindow actionHandler;

    private AccountResolver accountDb;
    private PatientDao patientDb;
    private DoctorAuthenticationInfoBean authenticationInfo;

    //接收器
    private HashMap<String, UIBroadcastReceiver.ActionReceiveListener> receivers = new HashMap<String, UIBroadcastReceiver.ActionReceiveListener>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        //布局
        View v = inflater.inflate(R.layout.doctor_message_main_fragment, null);
        patientDb = PatientDao.getInstance(getActivity());
        parentLayout = (LinearLayout) v.findViewById(R.id.ll_parent);
        
        //设置切换器
        tabHost = (FragmentTabHost) v.findViewById(R.id.message_tab_host);
        // setup must run before addTab. Tab content goes into message_content through the child
        // fragment manager, so the tabs are nested fragments of this one.
        tabHost.setup(getActivity(), getChildFragmentManager(), R.id.message_content);
        tabHost.getTabWidget().setDividerDrawable(R.color.RGB_00000000);
        tabHost.setOnTabChangedListener(new MessageTabChangeListener(this));
        // 添加Tab
        for (int i = 0; i < fragments.length; i++) {
            TabHost.TabSpec ts = tabHost.newTabSpec(TAGS[i]).setIndicator(createTabIndicator(TITLE_IDS[i], 0));
            tabHost.addTab(ts, fragments[i], null);
        }
        // appContext and accountDb are set here rather than in onCreate. updateActionBar relies on
        // accountDb being set, which holds because onCreateView runs before onResume.
        if(appContext == null)
    		appContext = (AppContext) getActivity().getApplicationContext();
        if (accountDb == null)
            accountDb = AccountResolver.getInstance(getActivity());
        return v;
    }

    /**
     * 创建TabSpec页面
     */
    private View createTabIndicator(int titleId, int numId) {

        // Each indicator is inflated with its title hidden, so the tabs show no text.
        FrameLayout layout = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.message_tab_indicator_item_1, null);

        TextView title = (TextView) layout.findViewById(R.id.message_tab_indicator_text);
        title.setVisibility(View.GONE); //隐藏标题

        return layout;
    }

    private void updateActionBar(BaseActivity activity){
        appContext = (AppContext) getActivity().getApplicationContext(); 
    	// Guests hide the right icon and skip the lookup, so authenticationInfo keeps whatever an
    	// earlier call stored.
    	if (appContext==null || appContext.getActiveUser() == null || appContext.getActiveUser().isTemp()) {
    		activity.hiddenRightIcon(true);
        } else {
        	 activity.hiddenRightIcon(false);
        	 authenticationInfo = accountDb.queryDoctorAuthenticationInfoBySn(appContext.getActiveUser().getSn());
        }
    	 String title = getResources().getString(R.string.doctor_message_conversation_title_hint);
    	 // Three outcomes: a confirmed doctor gets the name title with add and scan icons, and the
    	 // method returns early. An unconfirmed doctor gets the user's name in the title. With no
    	 // record the default title stays. In the last two cases both icons are then cleared.
    	 if(authenticationInfo !=null) {
    	 if(authenticationInfo.isConfirmation()){
    		String theName = authenticationInfo.getName();
    		// An empty string stops the formatted title from showing "null".
    		if(theName == null) theName ="";
    		title = getActivity().getResources().getString(R.string.doctor_message_conversation_title_hint_Confirmation, theName);
         	activity.setRightIcon(R.string.icon_string_add, new MessageAddClickListener(this),true);
         	activity.setLeftIcon(R.string.icon_string_saoyisao, new ScanClickListener(this),true);
         	 activity.setTitle(title);
         	 return;
    	 }else{
    		 if(appContext.getActiveUser() != null){
	    		 title = getActivity().getResources().getString(R.string.doctor_message_conversation_title_hint_name,appContext.getActiveUser().getName());
	    	 }
    	 }
    	}
    	
		activity.setTitle(title);
		activity.clearRightIcon();
     	activity.clearLeftIcon();
    }

	@Override
	public void onResume() {
		super.onResume();
        // Returns early when detached or hosted by another activity, so putReceive and the toolbar
        // update happen only under DoctorMainActivity.
        if(getActivity() == null) return;
        if(!(getActivity() instanceof DoctorMainActivity)) return;
        DoctorMainActivity activity = (DoctorMainActivity) getActivity();
        activity.putReceive(this);
        activity.setCurrentFragmentIndex(MAIN_FRAGMENT_INDEX);
        updateActionBar(activity);
	}
    
    @Override
    public void onActionReceive(int actionId, Bundle data) {
    	super.onActionReceive(actionId, data);
        DoctorMainActivity activity = (DoctorMainActivity) getActivity();
        if(activity == null) return;
    	switch (actionId) {
		case 2:
            // Action 2 re-checks guest state and hides the right icon for guests.
            activity.hiddenRightIcon(appContext==null || appContext.getActiveUser() == null || appContext.getActiveUser().isTemp());
			break;
		}
    	// After this fragment's own handling, every action, including 2, goes on to each listener
    	// added via putReceive.
    	for(String key : receivers.keySet()){
    		UIBroadcastReceiver.ActionReceiveListener r = receivers.get(key);
    		if(r != null) {
    			r.onActionReceive(actionId, data);
    		}
    	}
    }
    
    public void putReceive(UIBroadcastReceiver.ActionReceiveListener receiver) {
    	// Null listeners are ignored.
    	if(receivers != null && receiver != null) {
    		receivers.put(receiver.getClass().getName(), receiver);
    	}
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("result");
				int tipId = R.string.doctor_account_scan_not_be_doctor;
				try {
					// A result that is not JSON shows the not-a-doctor toast and stops here;
					// otherwise Gson maps the same text to QrAccountInfo below.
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
				// The identifier must match packageName ignoring case, and C_R_P must be "2";
				// otherwise one of two error toasts is shown.
				if (packageName.equalsIgnoreCase(accountInfo.getCFBundleIdentifier())) {
                    if ("2".equalsIgnoreCase(accountInfo.getC_R_P())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", accountInfo.getC_R_SN());
                        bundle.putString("name", accountInfo.getC_R_U());
                        // An existing patient of the active doctor opens screen 16002; anyone else
                        // opens RankingRouter screen 9001. Both screens receive uid and name.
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
}
