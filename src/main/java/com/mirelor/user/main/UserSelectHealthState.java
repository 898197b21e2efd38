/*
 * Collects the diabetes type, diagnosis year and treatment methods, then sends the registration
 * request built from phone and account fields in the extras bundle. Three collapsible sections
 * share one accordion routine, setSectionExpanded, which keeps at most one section open and hides
 * the finish button while the year wheel is open. Each choice made in the grids or the wheel is
 * written both into its row text, which the finish handler checks for completeness, and into the
 * extras bundle passed in from earlier screens. getUploadInfo later turns that same bundle into a
 * UserInfo for the active user.
 */
package com.mirelor.user.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.net.request.JsonResponseListener;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.NumberWheelAdapter;
import com.mirelor.common.ui.views.WheelView;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserSelectHealthState extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Intent extras handed on from earlier screens; this screen reads phone and account values
	 * from it and adds diagnosis, dmtype and treat, so it must not be null when the select-time,
	 * grid or finish handlers run.
	 */
	Bundle extras;
	Activity activity;
	AppContext appContext;
	JsonResponseListener<JSONObject> requestCallback;
	boolean submitting = false;	// 是否正在等待服务器响应提交的请求
	private String[] diabetesTypes;
	private String[] treatMethods;
	private ImageWithText typeItem;
	private ImageWithText timeItem;
	private ImageWithText treatItem;
	private LinearLayout timeLayout;
	private GridView typeGrid; // 糖尿病类型
	private GridView treatGrid;
	private WheelView yearWheel;
	private Button finishButton;	// 完成按钮
	/**
	 * Only the type section starts open; onCreate applies this flag, and setSectionExpanded keeps
	 * at most one of the three flags true.
	 */
	private boolean typeExpanded = true;
	private boolean timeExpanded = false;
	private boolean treatExpanded = false;
	/**
	 * Compile-time constants, so they can serve as switch labels in setSectionExpanded.
	 */
	private final int sectionTypeId = 0;
	private final int sectionTimeId = 1;
	private final int sectionTreatId = 2;
	/**
	 * Bit set of the checked treatment methods, rebuilt from scratch on every treatment-grid
	 * click.
	 */
	private int treatFlags = 0;
	/**
	 * Names searched by findDTypeIndex; kept separate from the labels shown in the type grid.
	 */
	private String[] diabetesTypeNames;
	/**
	 * Returns the 1-based position of name in diabetesTypeNames, e.g. 2 for a match on the second
	 * entry, or -1 when nothing matches, including a null name.
	 */
	private int findDTypeIndex(String name) {
        for(int i=0;i<diabetesTypeNames.length;i++) {
            if(diabetesTypeNames[i].equals(name)) {
                return i+1;
            }
        }
        return -1;
    }
	private void initViews() {
		typeItem = (ImageWithText) findViewById(R.id.ivt_health_tnblx);
		timeItem = (ImageWithText) findViewById(R.id.ivt_health_qzsj);
		treatItem = (ImageWithText) findViewById(R.id.ivt_health_zlfs);
		
		typeItem.setLayoutType(6); 
		timeItem.setLayoutType(6);
		treatItem.setLayoutType(6);
		
		timeLayout = (LinearLayout) findViewById(R.id.ll_select_time);

		treatGrid = (GridView) findViewById(R.id.gv_zlfs_items);
		
		// Each grid gets its own adapter over the arrays loaded in onCreate, so those arrays must
		// be loaded before initViews runs.
		treatGrid.setAdapter(new CheckableItemAdapter(treatMethods));
		treatGrid.setOnItemClickListener(this);
		
		typeGrid = (GridView) findViewById(R.id.gv_tnblx_items);
		typeGrid.setAdapter(new CheckableItemAdapter(diabetesTypes));
		typeGrid.setOnItemClickListener(this);
		
		yearWheel = (WheelView) findViewById(R.id.common_wheel_id);

		finishButton = (Button) findViewById(R.id.btn_finish);

		// Runs after timeItem is found, because the wheel's starting year is read from that row's
		// text.
		initYearWheel();
	}

	/**
	 * Accordion toggle: first collapses whichever other section is open by calling itself with
	 * false, then shows or hides the content for sec and swaps that row's arrow icon. Since at
	 * most one section is ever open, each nested call finds nothing else to close.
	 */
	private void setSectionExpanded(int sec, boolean show) {
		if(sec != sectionTimeId && timeExpanded)
			setSectionExpanded(sectionTimeId, false);
		if(sec != sectionTreatId && treatExpanded)
			setSectionExpanded(sectionTreatId, false);
		if(sec != sectionTypeId && typeExpanded)
			setSectionExpanded(sectionTypeId, false);
		
		switch (sec) {
		case sectionTypeId:
			typeGrid.setVisibility(show ? View.VISIBLE : View.GONE);
			// Opening the type section gives the time row the "top" show mode, and closing it
			// gives "none".
			timeItem.setShowMode(show ? "top" : "none");
			typeItem.setRightIcon(show ? R.string.icon_string_xiangxiazhankai : R.string.icon_string_zhankai, 0, 0);
			typeExpanded = show;
			break;

		case sectionTimeId:
			timeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
			timeItem.setRightIcon(show ? R.string.icon_string_xiangxiazhankai : R.string.icon_string_zhankai,
					0, 0);
			timeExpanded = show;
			// The open year wheel has its own confirm button, so the finish button is hidden and
			// the method returns early; the other two sections fall through to show it again.
			if (timeExpanded) {
				finishButton.setVisibility(View.GONE);
				return;
			}
			break;
		case sectionTreatId:
			treatGrid.setVisibility(show ? View.VISIBLE : View.GONE);

			treatItem.setRightIcon(show ? R.string.icon_string_xiangxiazhankai : R.string.icon_string_zhankai,
					0, 0);
			treatExpanded = show;
			break;
		// An unknown section id changes nothing, not even the finish button.
		default:
			return;
		}

		finishButton.setVisibility(View.VISIBLE);
	}
	
	private void initYearWheel() {
		
		yearWheel = (WheelView) findViewById(R.id.common_wheel_id);
		// Wheel indices map to years by adding 1900, matching the adapter's 1900 lower bound;
		// onClick reads the choice back the same way.
		yearWheel.setWheelItemHeight(R.dimen.px_to_dip_80);
		yearWheel.setItemsTextSize(R.dimen.normal_font);
		yearWheel.setValueTextSize(R.dimen.normal_font);
		yearWheel.setVisibleItems(5);
		yearWheel.setCenterDrawable(R.drawable.wheel_val1);
		yearWheel.setLabel("");
		yearWheel.setValueTextColor(getResources().getColor(R.color.RGB_4A89DC));
		yearWheel.setItemsTextColor(getResources().getColor(R.color.RGB_434A54));
		yearWheel.setAdapter(new NumberWheelAdapter(1900, Calendar.getInstance()
				.get(Calendar.YEAR), "%1$d"));
		
		String time = timeItem.getRightText();
		// An empty time row gives diff 0; otherwise the last two characters are dropped and the
		// rest is parsed as the number of years.
		int diff = StringUtils.isEmpty(time) ? 0 : Integer.parseInt(time.substring(0, time.length() - 2));
		if(diff > 0) {
			// Inverts the row text written in onClick: diff years means the year currentYear -
			// diff + 1, whose index is that year minus 1900, so diff 1 selects the current year.
			yearWheel.setCurrentItem(Calendar.getInstance()
					.get(Calendar.YEAR) - diff - 1900 + 1);
		} else {
			// With no earlier choice the wheel starts at the fixed index 114.
			yearWheel.setCurrentItem(114);
		}
	}


	/**
	 * 把用户注册的信息提交给服务器
	 */
	private void submitRegister() {
		// The request id is the current Unix time in seconds; it also feeds the sign below.
		String requestId = String.valueOf(System.currentTimeMillis() / 1000);
		String uuid = StringUtils.genUUID(appContext);
		// The device id is an MD5 of a UUID generated from the app context.
		String deviceId = StringUtils.MD5(uuid);
				
		String pho	 	= extras.getString("phoneNumber");
		String code 	= extras.getString("phoneCode");
		String user		= extras.getString("registerName");
		String pass 	= extras.getString("registerPass");
		// Mode depends on the locale check, but value is the phoneNumber extra in both modes.
		String mode = NetworkUtils.isNotChinese(this) ? "User_Email" : "User_Mobile";
		String value 	= pho;
		String passMd5 	= StringUtils.MD5(pass);
		// Signature chain: valueMd5 hashes user, hashed password, mode and value, and the sign
		// hashes deviceId, valueMd5 and requestId in that order, so changing any of these fields
		// or their order changes the sign.
		String valueMd5 = StringUtils.MD5(user + passMd5 + mode + value);
		String checkcodeMd5 = StringUtils.MD5(deviceId + valueMd5 + requestId);
		String channelStr = NetworkUtils.getChannel(activity);
				
		Map<String, String> params = new HashMap<String, String>();
		params.put("code", 	code);
		params.put("mode", 	mode);
		params.put("value", value);
		params.put("user", 	user);
		params.put("pass", 	passMd5);
		params.put("requestId", requestId);
		params.put("deviceId", deviceId);
		params.put("sign", 	checkcodeMd5);
		params.put("source", channelStr);
		 //需要添加4个参数
		if("leyu".equals(channelStr)){
            String leyu_uuid = StringUtils.genUUID(appContext);
            String channel = channelStr;
            params.put("channel",channel);
            params.put("uuid",leyu_uuid);
            params.put("ixinid", AppSettings.getInstance(activity).getIxituiExtra());
            String leyu_uuidmd5 = StringUtils.MD5(channel + leyu_uuid);
            String checkValue = StringUtils.MD5(leyu_uuidmd5 + "leyu");
            params.put("checkValue", checkValue);
        }
		// The response goes to a HealthStateRequestCallback bound to this activity, not to the
		// requestCallback field.
		VolleyNetClient.getClient(appContext).requestJsonDataNew(UserApiUrls.register, params, true, new HealthStateRequestCallback(this));
	}
	
	@SuppressWarnings("deprecation")
	public void onClick(View view) {
		switch (view.getId()) { 
		case R.id.ivt_health_tnblx:	// 点击了糖尿病
			setSectionExpanded(sectionTypeId, !typeExpanded);
			break;
		case R.id.ivt_health_qzsj:			
			setSectionExpanded(sectionTimeId, !timeExpanded);
			break;
		case R.id.ivt_health_zlfs:
			setSectionExpanded(sectionTreatId, !treatExpanded);
			break;
		case R.id.btn_select_time:
			int currentYear = Calendar.getInstance().get(Calendar.YEAR);
			
			// Converts the wheel index back to a year and stores the diagnosis time derived from
			// it.
			int year = yearWheel.getCurrentItem() + 1900;
			extras.putLong("diagnosis", DateUtils.changeYearToMills(year));
			// The row text counts years inclusively: choosing the current year shows "1Year", the
			// year before shows "2Year".
			timeItem.setRightText((currentYear - year + 1) + "Year");
			
			// Closing the wheel and then opening the treatment section moves the user on to the
			// next question.
			setSectionExpanded(sectionTimeId, false);
			setSectionExpanded(sectionTreatId, true);
			break;
		case R.id.btn_finish:
			MobclickAgent.onEvent(getBaseContext(), "c206");
			// Checks the rows in screen order and opens the first one still empty, with a toast
			// naming what is missing.
			if(TextUtils.isEmpty(typeItem.getRightText())) {
				setSectionExpanded(sectionTypeId, true);
				ToastUtils.ToastMessage(activity, getResources().getString(R.string.register_input_type));
			} else 	if(TextUtils.isEmpty(timeItem.getRightText())) {
				setSectionExpanded(sectionTimeId, true);
				ToastUtils.ToastMessage(activity, getResources().getString(R.string.register_input_time));
			} else if(TextUtils.isEmpty(treatItem.getRightText())) {
				setSectionExpanded(sectionTreatId, true);
				ToastUtils.ToastMessage(activity, getResources().getString(R.string.register_input_treat));
			} else {
				if(NetworkUtils.isNetworkConnected(activity)) {
					// Blocks a second submit while a request is pending or the activity is
					// closing; this check comes after the network test, so an offline tap still
					// shows the toast.
					if (submitting || isFinishing()) return;

					// The loading dialog is shown before the request is sent.
					loadingDialog.show(activity, getString(R.string.registering), false);

					submitRegister();		// 重要：提交数据
					
				} else {
					ToastUtils.ToastMessage(activity,getResources().getString(R.string.network_not_connected_tips));
				}
			}
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View v = LayoutInflater.from(this)
				.inflate(R.layout.activity_health_select, null);
		setContentView(v);	
		NetworkUtils.setViewMargin(this, v);
		
		setTitle(getResources().getString(R.string.user_health_state));
		
		activity = this;
		appContext = (AppContext) activity.getApplicationContext();
		// loadingDialog is a field declared near the end of the class; the finish handler relies
		// on it being set here.
		loadingDialog = LoadingDialog.getInstance();
		// The string arrays are loaded before initViews, because the grid adapters and
		// findDTypeIndex use them.
		diabetesTypes = getResources().getStringArray(R.array.user_type_of_diabetes_mellitus);
		treatMethods = getResources().getStringArray(R.array.user_treat_method_show);
        diabetesTypeNames = getResources().getStringArray(R.array.user_d_type);

		extras = getIntent().getExtras();
		
		initViews();
		// Brings the views in line with the initial flags, leaving the type section open and the
		// finish button visible.
		setSectionExpanded(sectionTypeId, typeExpanded);
		// The upload callback is created once per instance and kept in requestCallback.
		if(requestCallback == null){
			requestCallback = new HealthStateUploadCallback(this);
		}
		setbackOnClick(new SelectHealthStateClickListener(this));
	}
	
	/**
	 * Grid cell that is a TextView implementing Checkable, so its GridView can mark it checked;
	 * the checked state sets its background and text color. The text drops to the small font when
	 * NetworkUtils reports a non-Chinese context.
	 */
	public  class CheckableLayout extends TextView implements Checkable {  
		  
		private boolean checked;  
		  
		public CheckableLayout(Context context) {  
			super(context);  
			this.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.px_to_dip_21), 0, 
					getResources().getDimensionPixelOffset(R.dimen.px_to_dip_21));
			this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.normal1_font));
			if(NetworkUtils.isNotChinese(context))
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.small_font));
			this.setTextColor(getResources().getColor(R.color.RGB_434A54));
			this.setGravity(Gravity.CENTER);
		}  
		  
		@Override  
		public boolean isChecked() {  
			return checked;  
		}  
		  
		@Override  
		public void setChecked(boolean checked) {  
			this.checked = checked;  
			
			// Swaps both the background and the text color, so the checked state is visible.
			this.setBackgroundResource(checked ? R.drawable.btn1_radius10_bg : R.drawable.btn2_radius10_bg);
			this.setTextColor(getResources().getColor(checked ? R.color.RGB_FFFFFF : R.color.RGB_434A54));
		}  
		  
		@Override  
		public void toggle() {  
			setChecked(!checked);  
		}  
	}
	
	/**
	 * Adapter over a label array, which it keeps by reference; each position's id is its index,
	 * and every cell is a CheckableLayout.
	 */
	public  class CheckableItemAdapter extends BaseAdapter{

		String[] items;
		
		public CheckableItemAdapter(String[] items) {
			this.items = items;
		}
		
		@Override
		public final int getCount() 				{ return items.length; 						}  
		
		@Override
		public final Object getItem(int position) 	{ return items[position]; 					}  

		@Override
		public final long getItemId(int position) 	{ return position; 							}  

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckableLayout layout;
			// New cells are created against the activity and fill the column width; recycled cells
			// are reused, and only their text is reset.
			if (convertView == null) { 
				layout = new CheckableLayout(activity); 
				layout.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
			            GridView.LayoutParams.WRAP_CONTENT));
			} else { 
				layout = (CheckableLayout) convertView; 
			}  
			layout.setText(items[position]); 
			return layout;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {  
		switch (parent.getId()) {
		case R.id.gv_tnblx_items:
			// Reads the label at the grid's checked position, looks it up in diabetesTypeNames and
			// stores its 1-based index, or -1 if it is not found, as dmtype; the row then shows
			// the clicked label.
			String withintype = (String) typeGrid.getAdapter().getItem(typeGrid.getCheckedItemPosition());
			extras.putInt("dmtype", findDTypeIndex(withintype));
			typeItem.setRightText(diabetesTypes[position]);
			break;
			
		case R.id.gv_zlfs_items:
			// The last treatment option is exclusive: checking it clears all the others, and
			// checking any other option clears it.
			if(position == treatMethods.length - 1) {
				if(treatGrid.isItemChecked(treatMethods.length - 1))
					for(int i=0; i<treatMethods.length - 1; i++)
						treatGrid.setItemChecked(i, false);
			} else {
				if(treatGrid.isItemChecked(treatMethods.length - 1))
					treatGrid.setItemChecked(treatMethods.length - 1, false);
			}
			
			// 按当前选中的项重新计算
			treatFlags = 0;
			StringBuilder builder = new StringBuilder();
			// Rebuilds the flags and the comma-joined row text from the checked items; e.g. items
			// 0 and 2 checked give 4|0x20 = 36 and the first and third labels joined by a comma.
			// An index past 3 sets the fixed value 10000, replacing any bits set before it.
			for(int i=0; i<treatMethods.length; i++) {
				if(treatGrid.isItemChecked(i)) {
					switch (i) {
					case 0:
						treatFlags |= 4;
						break;
					case 1:
						treatFlags |= 8;
						break;
					case 2:
						treatFlags |= 0x20;
						break;
					case 3:
						treatFlags |= 0x40;
						break;
					default:
						treatFlags = 10000;
						break;
					}
					
					if(builder.length() != 0)
						builder.append(",");
					builder.append(treatMethods[i]);
				}
			}
			
			// An empty selection stores 0 and leaves the row text empty, which the finish check
			// treats as missing.
			extras.putInt("treat", treatFlags);
			treatItem.setRightText(builder.toString());
			break;

		default:
			break;
		}
	}
	
	 /**
	  * Posts a message with what = 1 to handler53.
	  */
	 final void sendUpdateMessage() {
        Message msg = handler53.obtainMessage();
        msg.what = 1;
        handler53.sendMessage(msg);
	 }
	 
	 /**
	  * Field initializers run before onCreate, so these helpers exist from construction;
	  * loadingDialog is only declared here and is assigned in onCreate.
	  */
	 LoginHelper.LoginListener stateListener = new HealthStateLoginListener(this);
	 Handler handler53 = new SelectHealthStateHandler(this);
	 LoadingDialog loadingDialog;
	 
	 /**
	  * Builds the profile to upload: loads the active user's stored UserInfo by sn, or creates one
	  * with that sn, then overwrites seven fields from the bundle, where absent keys read as 0.
	  * The result is not saved here.
	  */
	 public static UserInfo getUploadInfo(Context context, Bundle extras) {
		AppContext appContext = (AppContext) context.getApplicationContext();
		UserInfo userInfo = UserDbManager.getInstance(context).getUserInfoBySn(appContext.getActiveUser().getSn());
		if (userInfo == null) {
			userInfo = new UserInfo();
			userInfo.setSn(appContext.getActiveUser().getSn());
		}
		userInfo.setBirth(extras.getLong("birth"));
		userInfo.setDiagnosis(extras.getLong("diagnosis"));
		userInfo.setDmType(extras.getInt("dmtype"));
		userInfo.setGender(extras.getInt("gender"));
		userInfo.setHeight(extras.getInt("height"));
		userInfo.setWeight(extras.getInt("weight"));
		userInfo.setTreat(extras.getInt("treat"));
		return userInfo;
	}
}
