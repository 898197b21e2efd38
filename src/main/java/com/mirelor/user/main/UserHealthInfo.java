/*
 * Shows and edits the active user's health profile, or collects the same form as the last step of
 * registration. When the activity is started with extras it runs in register mode with a blank
 * UserInfo. Otherwise it loads the saved profile by the user's serial number and fills each row
 * through updateViews. Rows open dialogs or child screens, and onActivityResult writes their
 * results back as display text and, for some fields, into userInfo. Saving reads several values
 * back from that display text. collectFormData must run before isInfoComplete, buildUserInfo,
 * submitUserInfo or registerAccount, and the placeholder string marks an unset row throughout.
 */
package com.mirelor.user.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.keys.AppSettings;
import com.mirelor.common.logger.Logger;
import com.mirelor.common.net.request.VolleyNetClient;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.DateWheelDialog;
import com.mirelor.common.ui.views.EditNicknameDialog;
import com.mirelor.common.ui.views.ImageWithText;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.WheelColumn;
import com.mirelor.common.ui.views.WheelPickerDialog;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.message.db.bean.TreatMethod;
import com.mirelor.user.db.UserDbManager;
import com.mirelor.user.db.bean.User;
import com.mirelor.user.db.bean.UserInfo;
import com.mirelor.user.db.bean.UserRegisterType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善用户信息页面
 */
public class UserHealthInfo extends BaseActivity implements View.OnClickListener{

	Context context;
	// 并发症中对应末项的编码
	public static final String NO_COMPLICATION_CODE = "10000";
	/**
	 * Request codes passed to startActivityForResult and switched on in onActivityResult; each
	 * child screen has its own code so its result extras are read with the right keys.
	 */
	private static final int REQUESR_DTYPE = 3;
	private static final int REQUEST_TREAT_METHOD = 2;
	private static final int REQUSET_PHYSICAL = 1;
	private static final int REQUSET = 0;
	public static final String STRING = ",";
	AppContext appContext;
	UserDbManager userDb = null ;
	private User activeUser;
	// 当前用户的序列码
	private String userSn;
	//当前用户信息的编码
	private String userCode = "";
	// 是否已有完善信息
	private boolean hasSavedInfo;
	// 姓名输入控件
	ImageWithText nameLayout;
	private String realName;
	// 性别选择控件
	ImageWithText genderLayout;
	private List<String> genderList;
	
	// 体重选择控件
	ImageWithText weightLayout;
	int weight;
	// 身高选择控件
	ImageWithText heightLayout;
	int height;
	// 诊断时间控件
	ImageWithText diagnosisLayout;
	long diagnosisDate;
	// 出生日期
	ImageWithText ageLayout;
	long birthDate;
	int age;
	// D型选择
	private ImageWithText dTypeLayout;
	private int dmType;
	// 运动
	private ImageWithText sportsLayout;
	private int sport;
	// 并发症
	private ImageWithText complicationLayout;
	private String complicationJson;
	/**
	 * Complication picks keyed by code, filled from the saved JSON in updateComplication or
	 * replaced wholesale by the picker result; collectFormData serializes it into
	 * complicationJson, so an empty map becomes "{}".
	 */
	private Map<String, String> complicationMap = new HashMap<String, String>();
	//治疗控件
	private ImageWithText treatLayout;
	private int treatMethod;
	//所在医院
	ImageWithText hospitalLayout;
	private String hospitalName;
	
	private String[] dTypeNames;
	/**
	 * Defaults to phone registration; onCreate switches it to email when the registerType extra is
	 * anything but "typePhone", and registerAccount picks mode, value and the code parameter from
	 * it.
	 */
	private UserRegisterType registerTypeValue = UserRegisterType.Type_Phone;
	
	/**
	 * One-based index into genderList, 0 meaning unset; value 2 shows genderList.get(1).
	 */
	int gender;
	
	boolean flagUnused = false;
	private Dialog dialog;
	
	UserInfo userInfo;
	
	LoadingDialog loadingDialog;
	
	/**
	 * True only when the activity was started with extras; it makes isInfoComplete skip the name
	 * and medical fields and keeps onActivityResult from toggling row visibility.
	 */
	private boolean isRegisterMode = false;
	private TextView registerTitle;
	private LinearLayout hideBgLayout;

	private String phoneNumber, phoneCode;
	private String emailAddress;
	long requestId;
	String registerName;
	String registerPass;
	
	/**
	 * 初始化页面标题栏
	 * 方法中定义了标题栏右侧保存按钮事件
	 */
	private void initTitleBar(){
		setTitle(getResources().getString(R.string.user_health_info));
		setRightIcon(R.string.icon_string_save, new SaveClickListener(this), false);
	}
	
	/**
	 * 初始化页面资源
	 * 方法中定义了资源相关操作
	 */
	private void initData(){
		context = this;
		appContext = (AppContext) context.getApplicationContext();
		userDb = UserDbManager.getInstance(context);
		//取得当前用户的序列码
		activeUser=appContext.getActiveUser();
		// activeUser is read without a null check, so a logged-in user is expected before
		// onCreate; userSn is the key used to load the saved profile.
		userSn=activeUser.getSn();
		//得到D型选项的数组资源文件
		dTypeNames=getResources().getStringArray(R.array.user_d_type);

		loadingDialog = LoadingDialog.getInstance();
		
		// Arrays.asList gives a fixed-size list backed by the resource array; gender codes index
		// it one-based.
		genderList = Arrays.asList(getResources().getStringArray(R.array.user_gender_type));
	}
	
	/**
	 * 根据数据对象更新界面内容
	 * 方法中根据传入的参数，在屏幕上显示<br>
	 * @param userInfo 需要显示在屏幕上的数据对象
	 */
	private void updateViews(UserInfo userInfo){

		String name = userInfo.getRealName();		
		if(!StringUtils.isEmpty(name)){
			nameLayout.setRightText(name);
		}else{
			nameLayout.setRightText(getString(R.string.user_infor_empty));
		}	
		gender = userInfo.getGender();
		// A gender outside 1..size leaves the row's previous text, with no placeholder.
		if(gender > 0 && genderList.size() > (gender - 1)){
			genderLayout.setRightText(genderList.get(gender - 1));
		}
		height  = userInfo.getHeight();
		// Zero means unset and shows the placeholder; a height of 170 shows "170cm".
		heightLayout.setRightText(userInfo.getHeight() > 0 ? String.valueOf(height) + "cm"
										: getString(R.string.user_infor_empty));		

		weight = userInfo.getWeight();
		weightLayout.setRightText(weight > 0 ? String.valueOf(weight) + "kg" 
												: getString(R.string.user_infor_empty));		

		int sportNum = userInfo.getSport();
		if(sportNum > 0){
			String[] stringArray = getResources().getStringArray(R.array.user_sports_health);
			if(stringArray.length > (sportNum - 1)){
				// Sport entries hold a label, a '|' and more text; only the label before '|' is
				// shown, and collectFormData later finds the entry with contains on that label.
				// Code 2 shows the label of entry index 1.
				sportsLayout.setRightText(stringArray[sportNum - 1].split("\\|")[0]);
			}
		} else {
			sportsLayout.setRightText(getString(R.string.user_infor_empty));			
		}

		int dTypeNum = userInfo.getDmType();
		if(dTypeNum > 0){
			String[] stringArray = getResources().getStringArray(R.array.user_d_type);
			if(stringArray.length > (dTypeNum - 1)){
				dTypeLayout.setRightText(stringArray[dTypeNum - 1]);
			}
		} else {
			dTypeLayout.setRightText(getString(R.string.user_infor_empty));
		}

		birthDate = userInfo.getBirth();
		if(birthDate != 0){
			// The birth timestamp is turned into a year count by DateUtils with true, whereas the
			// diagnosis row passes false.
			age = DateUtils.getYearLong(birthDate, true);
			ageLayout.setRightText(age + getString(R.string.age_unit));	
		}else{
			ageLayout.setRightText(getString(R.string.user_infor_empty));
		}

		updateDiagnosis(userInfo);
		updateComplication(userInfo);
		updateTreat(userInfo);
		updateHospital(userInfo);
		
		// Type code 5 hides the diagnosis, complication, treatment and hospital rows;
		// isInfoComplete likewise skips those fields for dmType 5.
		if(dTypeNum != 5){
			complicationLayout.setVisibility(View.VISIBLE);
			treatLayout.setVisibility(View.VISIBLE);
			hospitalLayout.setVisibility(View.VISIBLE);
			diagnosisLayout.setVisibility(View.VISIBLE);
		}else{
			diagnosisLayout.setVisibility(View.GONE);
			complicationLayout.setVisibility(View.GONE);
			treatLayout.setVisibility(View.GONE);
			hospitalLayout.setVisibility(View.GONE);
		}
	}

	/** 
	 * 更新诊断时间显示 <br>
	 * @param userInfo 用户诊断时间数据对象实例
	 */
	private void updateDiagnosis(UserInfo userInfo){
		diagnosisDate = userInfo.getDiagnosis();
		// 0 is the unset value; otherwise DateUtils.getYearLong turns the timestamp into a number
		// shown with the year unit.
		diagnosisLayout.setRightText(diagnosisDate != 0 ?
				DateUtils.getYearLong(diagnosisDate, false) +
											getString(R.string.data_year)
											: getString(R.string.user_infor_empty));
	}

	/**
	 * 更新并发症信息 方法中根据并发症 JSON 给并发症文本赋值
	 * @param userInfo 用户信息数据对象
	 */
	private void updateComplication(UserInfo userInfo) {
		String complicationStr = userInfo.getComplication();
		if (!StringUtils.isEmpty(complicationStr)){
			try {
				// Each key is a one-based index into user_complication_type, and values are kept
				// in complicationMap so collectFormData can write them back unchanged. Example:
				// keys "1" and "3" show entries 0 and 2 joined by a comma.
				JSONObject jsonObject = new JSONObject(complicationStr);
				Iterator<String> it = jsonObject.keys();
				StringBuilder valuesBuilder = new StringBuilder();
				String[] resourceText = getResources().getStringArray(R.array.user_complication_type);
				while(it.hasNext()){
					String key = it.next().toString();
					String value = jsonObject.optString(key);
					complicationMap.put(key, value);

					// Keys matched by endsWith against NO_COMPLICATION_CODE, such as "10000"
					// itself, are remapped to the array length so they show the last entry; with 8
					// entries, key "10000" becomes "8" and shows resourceText[7].
					if(NO_COMPLICATION_CODE.endsWith(key)){
						key = String.valueOf(resourceText.length);
					}

					int itemCode = Integer.valueOf(key);
		
					// Codes outside 1..length stay in the map but are not shown.
					if(itemCode > 0 && itemCode < (resourceText.length + 1)){
						valuesBuilder.append(resourceText[Integer.valueOf(key) - 1]);
						valuesBuilder.append(STRING);
					}
				}
				// Drops the comma appended after the last name; an empty builder passes "" and the
				// placeholder is shown.
				updateComplicationText(!TextUtils.isEmpty(valuesBuilder.toString()) && valuesBuilder.length() > 0 
												? valuesBuilder.toString().substring(0, valuesBuilder.length() - 1) : "");
			} catch (JSONException e) {
				// On malformed JSON the row keeps its previous text, while entries read before the
				// failure stay in complicationMap.
				Logger.printThrowable(e);
			}
		} else {
			complicationLayout.setRightText(getString(R.string.user_infor_empty));
		}
	}

	/**
	 * Shows the text or, when empty, the placeholder string that other methods compare against to
	 * detect an unset row.
	 */
	private void updateComplicationText(String contentStr){
		if (!StringUtils.isEmpty(contentStr)) {
			complicationLayout.setRightText(contentStr);
		} else {
			complicationLayout.setRightText(getString(R.string.user_infor_empty));
		}
	}

	/**
	 * 更新治疗方式显示
	 * @param userInfo 用户对象数据实例
	 */
	private void updateTreat(UserInfo userInfo) {
		int treatValue = userInfo.getTreat();
		if(treatValue > 0){
			// TreatMethod turns the stored code into display text; collectFormData reverses it
			// with TreatMethod.getTreatInt, so the two must agree.
			treatLayout.setRightText(TreatMethod.getTreatString(context, treatValue));
		} else {
			treatLayout.setRightText(getString(R.string.user_infor_empty));
		}
	}

	/*
	 * 更新所在医院显示
	 */
	private void updateHospital(UserInfo userInfo) {
		String hospitalStr = userInfo.getHospital();
		if (!StringUtils.isEmpty(hospitalStr)) {
			hospitalLayout.setRightText(hospitalStr);
		} else {
			hospitalLayout.setRightText(getString(R.string.user_infor_empty));
		}
	}
	
	/**
	 * 在各选择页面选择后，回传回来的数据做相应的界面动作  <br>
	 * @param data 携带页面返回的处理结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without result data nothing is read, so a child screen that returns no data leaves the
		// form unchanged.
		if(data ==null ){
			return;
		}
		Bundle bundle = data.getExtras();
		switch (requestCode) {
		case REQUSET:

			// CONTENT is the ready display text; bts_map is the selection as a string that
			// replaces complicationMap and is stored on userInfo as the complication value that
			// isInfoComplete checks.
			String value = bundle.getString("CONTENT");
			String bts_map = bundle.getString("bts_map");
			complicationMap = NetworkUtils.stringToMap(bts_map);
			
			updateComplicationText(value);
			userInfo.setComplication(bts_map);

			break;
		case REQUSET_PHYSICAL:
			// 取出运动程度数值。
			int physicalDateInt = bundle.getInt("sport");
			// The returned sport index is zero-based while stored codes are one-based: index 2
			// shows entry 2's label and stores 3.
			if(physicalDateInt > -1){
				String[] stringArray = getResources().getStringArray(R.array.user_sports_health);
				sportsLayout.setRightText(stringArray[physicalDateInt].split("\\|")[0]);
				userInfo.setSport(physicalDateInt + 1);
			}
			
			break;
		case REQUEST_TREAT_METHOD:
			String[] methodNames = getResources().getStringArray(R.array.user_treat_method);
			// 设置最终结果。
			int methodInt = bundle.getInt("methods",-1);
			String result="";
			if(methodInt < 4 && methodInt > 1){
				result = methodNames[methodInt -1];
			}else{
				if(methodInt < 10000){
					if((methodInt & 4 )> 0){
						// 饮食控制
						result = result
								+ getResources().getString(R.string.treat_method_food_control);
					}
					if((methodInt & 8 )>0){
						if(result.length() > 0)
							result +=STRING;
						// 运动控制。
						result = result
								+ getResources().getString(R.string.treat_method_sport_control);
					}
					if((methodInt & 32)>0){
						if(result.length() > 0)
							result +=STRING;
						// 口服降糖药。
						result = result
								+ getResources().getString(R.string.treat_method_drug);
					}
					if((methodInt & 64)>0){
						if(result.length() > 0)
							result +=STRING;
						// 胰岛素注射
						result = result
								+ getResources().getString(R.string.treat_method_insulin);
					}
				}else{
					// 是其他情况。
					result = getResources().getString(R.string.treat_method_none);
				}
			}
			// Only the row text changes here; userInfo's treat value is not set, and
			// collectFormData rebuilds treatMethod from this text.
			if (!StringUtils.isEmpty(result)) {
				treatLayout.setRightText(result);
			} else {
				treatLayout.setRightText(getString(R.string.user_infor_empty));
			}

			break;
		case REQUESR_DTYPE:


			// Unlike sport, the d-type result is one-based: 2 shows stringArray[1] and stores 2.
			int dTypeInt = bundle.getInt("dtype");
			if(dTypeInt >-1){
				String[] stringArray = getResources().getStringArray(R.array.user_d_type);
				dTypeLayout.setRightText(stringArray[dTypeInt -1]);
				// In register mode the rows stay as they are; otherwise picking the entry whose
				// text equals disease_type_family hides the four medical rows and their
				// background, and any other entry shows them again.
				if(!isRegisterMode){
					if(getString(R.string.disease_type_family).equals(stringArray[dTypeInt -1])){
						diagnosisLayout.setVisibility(View.GONE);
						complicationLayout.setVisibility(View.GONE);
						treatLayout.setVisibility(View.GONE);
						hospitalLayout.setVisibility(View.GONE);
						hideBgLayout.setVisibility(View.GONE);
					}else{
						diagnosisLayout.setVisibility(View.VISIBLE);
						complicationLayout.setVisibility(View.VISIBLE);
						treatLayout.setVisibility(View.VISIBLE);
						hospitalLayout.setVisibility(View.VISIBLE);
						hideBgLayout.setVisibility(View.VISIBLE);
					}
				}
				userInfo.setDmType(dTypeInt);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {	
				
		// Closes an open dialog held in the field so only one of them is on screen before the next
		// is opened.
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		Intent intent = null;
		switch(v.getId()){
		case R.id.user_info_edit_name:
			showNameDialog();
			break;
		case R.id.user_info_choice_gender_layout:				
			showGenderPicker();
			break;			
		case R.id.user_info_choice_height_layout:			
			showHeightPicker();
			break;		
		case R.id.user_info_choice_weight_layout:			
			showWeightPicker();
			break;			
		case R.id.user_info_choice_diagnosis_layout:		
			showDiagnosisPicker();
			break;		
		case R.id.user_info_choice_age_layout:						
			showBirthPicker();
			break;				
		case R.id.user_info_choice_sports_layout:			
			intent = new Intent(UserHealthInfo.this,UserPhysicalActivity.class);
			// Only a set sport code above 0 is passed, so the child screen gets no sport extra for
			// an unset profile.
			int sports = userInfo.getSport();
			if(sports >0){
				intent.putExtra("sport", sports);
			}
			startActivityForResult(intent, REQUSET_PHYSICAL);
			break;		
		case R.id.user_info_choice_d_type_layout:			
			intent = new Intent(UserHealthInfo.this,UserDTypeActivity.class);
			// -1 is passed while the row still shows the placeholder, otherwise the one-based code
			// from userInfo.
			int data = getString(R.string.user_infor_empty).equals(dTypeLayout.getRightText()) 
						? -1 : userInfo.getDmType();
			intent.putExtra("type", data);
			startActivityForResult(intent, REQUESR_DTYPE);
			break;			
		case R.id.user_info_choice_complication_layout:
			intent = new Intent(UserHealthInfo.this,UserChoiceActivity.class);
			String complication = userInfo.getComplication();
			intent.putExtra("complication", complication);							
			startActivityForResult(intent, REQUSET);
			break;		
		case R.id.user_info_choice_treat_type:			
			intent = new Intent(UserHealthInfo.this,UserTrearMethod.class);			
			int treat = userInfo.getTreat();
			String treatValue = treatLayout.getRightText();
            // The displayed text wins over userInfo's value, because onActivityResult updates only
            // the text for treatment; the int is recomputed from it by TreatMethod.
            treat = !TextUtils.isEmpty(treatValue) ? 
            		TreatMethod.getTreatInt(context, treatLayout.getRightText()) : treat ;
			intent.putExtra("method", treat);
			startActivityForResult(intent, REQUEST_TREAT_METHOD);
			break;			
		case R.id.user_info_hospital_layout:					
			showHospitalDialog();
			break;
		}
	}
	
	/**
	 * showNameDialog
	 * 弹出姓名输入对话窗口
	 */
	private void showNameDialog() {
		String name = nameLayout.getRightText();
		// When the row shows the no-edit text, the saved real name is offered instead; the dialog
		// limits input to 20 characters.
		if (name.equals(getString(R.string.user_info_no_edit))) {
			name = userInfo.getRealName();
		}
		dialog = new EditNicknameDialog(this, getString(R.string.user_info_name), name, new RealNameResultListener(this));
		((EditNicknameDialog)dialog).setMaxLen(20);
		((EditNicknameDialog)dialog).setHint(getString(R.string.name_max_len));
		dialog.show();
	}

	/**
	 * showDiagnosisPicker
	 * 弹出诊断时间选择对话窗口
	 */
	private void showDiagnosisPicker() {
		int yearValue = Calendar.getInstance().get(Calendar.YEAR);
		// With no diagnosis date a fixed year is preselected; otherwise the year is rebuilt from
		// the year count, so a count of 3 selects the current year minus 2.
		int selectVale = 2014;
		if(diagnosisDate !=0){
			selectVale = yearValue - DateUtils.getYearLong(diagnosisDate, false) + 1;
		}
		// Wheel values run from 1901 up to the current year inclusive, one entry per year.
		WheelColumn wc = new WheelColumn(createRange(1901, yearValue), String.valueOf(selectVale), 1, getString(R.string.year));
		dialog = new WheelPickerDialog(context, wc, true, new DiagnosisResultListener(this,wc));
		dialog.show();
	}
	
	/**
	 * showWeightPicker
	 * 弹出体重选择对话窗口
	 */
	private void showWeightPicker() {
		int weight = userInfo.getWeight();
		// An unset weight starts the wheel at 60 kg for gender 1 and 50 kg otherwise, inside a
		// 10..200 kg range.
		if(weight == 0){
			if(userInfo.getGender() == 1){
				weight = 60;
			}else{
				weight = 50;
			}
		}
		WheelColumn wc = new WheelColumn(createRange(10, 200), String.valueOf(weight), 1, "kg");
		dialog = new WheelPickerDialog(context, wc, true, new WeightResultListener(this,wc));
		dialog.show();
	}
	
	/**
	 * showHeightPicker
	 * 弹出身高选择对话窗口
	 */
	private void showHeightPicker() {

		int height = userInfo.getHeight();
		// An unset height starts at 170 cm for gender 1 and 160 cm otherwise, inside 50..230 cm.
		if(height == 0){
			if(userInfo.getGender() == 1){
				height = 170;
			}else{
				height = 160;
			}
		}
		
		WheelColumn wc = new WheelColumn(createRange(50, 230), String.valueOf(height), 1, "cm");
		dialog = new WheelPickerDialog(context, wc, true, new HeightResultListener(this,wc));
		dialog.show();
	}
	
	/**
	 * showGenderPicker
	 * 弹出性别选择对话窗口
	 */
	private void showGenderPicker() {
		int gender = userInfo.getGender();
		// Opening the picker writes gender 1 into userInfo when it is unset, and codes above the
		// list size are clamped to the last entry, so the one-based lookup below stays in range
		// for a non-empty list.
		if(gender == 0){
			userInfo.setGender(1);
		}
		gender = userInfo.getGender();
		if(gender > genderList.size()){
			gender = genderList.size();
		}
		WheelColumn wc = new WheelColumn(genderList, genderList.get(gender - 1), 1, null);
		dialog = new WheelPickerDialog(context, wc, false, new GenderResultListener(this));
		dialog.show();
	}
	
	/**
	 * showHospitalDialog
	 * 弹出所在医院输入对话窗口
	 */
	private void showHospitalDialog() {
		String hospitalName = hospitalLayout.getRightText();
		// The placeholder becomes an empty prefill so it is not edited as if it were a hospital
		// name.
		String nicknameValue = hospitalName.equals(getString(R.string.user_infor_empty)) ? "" : hospitalName;
		dialog = new EditNicknameDialog(this, getString(R.string.user_info_hospital), nicknameValue, new HospitalResultListener(this));
		((EditNicknameDialog)dialog).setHint(getString(R.string.user_infor_empty));
		dialog.show();
	}
	
	/**
	 * showBirthPicker
	 * 弹出生日选择对话窗口
	 */
	private void showBirthPicker() {
		// This dialog is a local variable, not the dialog field, so the dismissal at the top of
		// onClick does not apply to it.
		DateWheelDialog dialog = new DateWheelDialog(this,getString(R.string.select_brith), birthDate,new BirthResultListener(this));
		dialog.show();
	}
	
	/**
	 * 初始化页面 <br>
	 * 初始化介绍如下: <br>
	 * 1、为各控件设置点击事件<br>
	 * 2、根据传入数据进入注册模式或加载已有用户信息<br>
	 * @param savedInstanceState 附加的传递数据实例
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mainView = LayoutInflater.from(this)
				.inflate(R.layout.user_activity_user_health_info_layout, null);
		setContentView(mainView);
		NetworkUtils.setViewMargin(this, mainView);
		
		// initData must run before the profile load below because it sets userDb and userSn, and
		// findViews must follow setContentView so the rows exist.
		initTitleBar();
		
		//在初始化全局变量之前的全局数据读取加载
		initData();
		//初始化界面
		findViews();
		
		Intent intent = getIntent();
		// Any extras select register mode with a blank UserInfo; registerName and registerPass are
		// kept for registerAccount, along with either phone number and code or the email address.
		if(intent.getExtras() != null){
			isRegisterMode = true;
			userInfo = new UserInfo();
			showRegisterMode();
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				String registerType = bundle.getString("registerType");					
				registerName = bundle.getString("registerName");
				registerPass = bundle.getString("registerPass");
				if(registerType.equals("typePhone")){
				
					registerTypeValue = UserRegisterType.Type_Phone;
					phoneNumber = bundle.getString("phoneNumber");
					phoneCode = bundle.getString("phoneCode");
				}else{
					registerTypeValue = UserRegisterType.Type_Email;					
					emailAddress = bundle.getString("emailAddress");
				}
			}			
		}else{
		
			// Edit mode loads the saved profile by serial number; hasSavedInfo and userCode record
			// that one exists, and a missing profile falls back to an empty UserInfo with the rows
			// left at their layout text.
			userInfo = userDb.getUserInfoBySn(userSn);
			if(userInfo != null){
				userCode = userInfo.getCode();
				hasSavedInfo = true;
				// 更新UI
				updateViews(userInfo);
			}else{
				userInfo = new UserInfo();
			}
		}
		
		// Runs after both branches, so the background block's visibility follows the d-type row
		// text in either mode, replacing what showRegisterMode set.
		if (!dTypeLayout.getRightText().toString()
				.equals(getString(R.string.disease_type_family))) {
			hideBgLayout.setVisibility(View.VISIBLE);
		} else {
			hideBgLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * findViews
	 * 初始化界面控件
	 */
	private void findViews(){
		// 名字
		nameLayout = (ImageWithText) findViewById(R.id.user_info_edit_name);
		// 性别选择
		genderLayout = (ImageWithText) findViewById(R.id.user_info_choice_gender_layout);
		// 身高选择
		heightLayout = (ImageWithText) findViewById(R.id.user_info_choice_height_layout);
		// 体重选择
		weightLayout = (ImageWithText) findViewById(R.id.user_info_choice_weight_layout);
		// 出生日期
		ageLayout = (ImageWithText) findViewById(R.id.user_info_choice_age_layout);

		registerTitle= (TextView) findViewById(R.id.user_info_register_title);
		// 运动程度选择
		sportsLayout = (ImageWithText) findViewById(R.id.user_info_choice_sports_layout);
		// D型选择
		dTypeLayout = (ImageWithText) findViewById(R.id.user_info_choice_d_type_layout);
		// 诊断时间
		diagnosisLayout = (ImageWithText) findViewById(R.id.user_info_choice_diagnosis_layout);
		// 并发症
		complicationLayout = (ImageWithText) findViewById(R.id.user_info_choice_complication_layout);
		// 治疗方式
		treatLayout = (ImageWithText) findViewById(R.id.user_info_choice_treat_type);
		// 所在医院
		hospitalLayout = (ImageWithText) findViewById(R.id.user_info_hospital_layout);
		//病种状态  显示/隐藏  并发症、治疗、所在医院、诊断时间的layout
		hideBgLayout = (LinearLayout) findViewById(R.id.ll_hide_bg);

		// Every row uses this activity as listener and onClick dispatches on the view id, so each
		// id here needs a matching case there.
		nameLayout.setOnClickListener(this);
		genderLayout.setOnClickListener(this);
		heightLayout.setOnClickListener(this);
		weightLayout.setOnClickListener(this);
		sportsLayout.setOnClickListener(this);
		dTypeLayout.setOnClickListener(this);
		diagnosisLayout.setOnClickListener(this);
		complicationLayout.setOnClickListener(this);
		treatLayout.setOnClickListener(this);
		hospitalLayout.setOnClickListener(this);
		ageLayout.setOnClickListener(this);
	}
	
	/**
	 * 显示注册状态
	 */
	private void showRegisterMode(){
		// Shows the registration title and hides the medical block; the d-type check at the end of
		// onCreate can show the block again.
		registerTitle.setVisibility(View.VISIBLE);
		hideBgLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 查找包含该值的数据index（从1开始，未找到返回0）
	 */
	private int findContainingIndex(String value, String[] limits) {
		// Matches by contains because the sport row shows only the label before '|' of each entry;
		// returns the first matching one-based position, or 0.
		for(int i=0;i<limits.length;i++){
			if(limits[i].contains(value)){
				return i+1;
			}
		}
		return 0;
	}

	/**
	 * 查找相同的数据index（从1开始，未找到返回0）
	 */
	private int findEqualIndex(String value, String[] array) {
		// Exact match, one-based: the second entry returns 2, and an absent value returns 0.
		for(int i=0;i<array.length;i++){
			if(array[i].equals(value)){
				return i+1;
			}
		}
		return 0;
	}

	/**
	 * 生成数字区间
	 */
	private List<String> createRange(int min,int max){
		List<String> result = new ArrayList<String>();
		// Both ends are included: createRange(10, 200) yields 191 strings from "10" to "200".
		for(int i=min;i<=max;i++){
			result.add(String.valueOf(i));
		}
		return result;
	}

	/**
	 * 采集表单数据
	 */
	final void collectFormData() {
		//姓名
		realName = nameLayout.getRightText().toString();
		// Turns the display back into data, so the placeholder becomes an empty name.
		if(getString(R.string.user_infor_empty).equals(realName)){
			realName = "";
		}
		
		//所在医院
		hospitalName = hospitalLayout.getRightText().toString();
		//治疗控件
		String treatString = treatLayout.getRightText();
		// The hospital name above is taken as displayed, placeholder included, and isInfoComplete
		// rejects that placeholder. Non-empty treatment text is converted with
		// TreatMethod.getTreatInt, while empty text keeps the previous treatMethod.
		if(!TextUtils.isEmpty(treatString)){
			treatMethod = TreatMethod.getTreatInt(context,treatString);
		}
		String sportString = sportsLayout.getRightText();
		// sport and dmType are reset to 0 and rebuilt from the row labels, so a placeholder row
		// yields 0.
		sport = 0;
		if(!getString(R.string.user_infor_empty).equals(sportString)){
			sport = findContainingIndex(sportString, getResources().getStringArray(
					R.array.user_sports_health));
		}
		
		String dTypeString = dTypeLayout.getRightText();
		dmType = 0;
		if(!getString(R.string.user_infor_empty).equals(dTypeString)){
			dmType = findEqualIndex(dTypeString, getResources().getStringArray(
					R.array.user_d_type));
		}
		
		// The map is rewritten as a JSON object with the same key-value pairs; an empty map
		// produces "{}".
		if(complicationMap != null) {
			Set<String> keySet = complicationMap.keySet();
			JSONObject jsonObject = new JSONObject();
			Iterator<String> it = keySet.iterator();
			while(it.hasNext()){
				String key = it.next();
				String value = complicationMap.get(key);
				try {
					jsonObject.put(key, value);
				} catch (JSONException e) {
					Logger.printThrowable(e);
				}
			}
			complicationJson = jsonObject.toString();
		}
	}
	
	private final String defaultBirth = "1980-06-15";
	/**
	 * 验证表单数据完整性
	 */
	final boolean isInfoComplete() {
		// Register mode checks only the body fields further down; edit mode also requires a name
		// and, unless dmType is 5, the medical fields.
		if(!isRegisterMode){
			// 姓名
			if(StringUtils.isEmpty(realName)){
				return false;
			}
			if(dmType != 5){
				// D型
				if(dmType == 0){
					return false;
				}
				// 诊断时间
				if(diagnosisDate == 0){
					return false;
				}
				
				// The complication check applies only when the stored value is null or "{}"; then
				// the collected JSON must be non-empty, not the placeholder, and have at least one
				// key. A JSON parse failure is only logged and does not fail the check.
				if(userInfo.getComplication() == null || userInfo.getComplication().equals("{}")) {
					if(StringUtils.isEmpty(complicationJson)){
						return false;
					}
					// 未填写
					if(complicationJson.equals(getString(R.string.user_infor_empty))){
						return false;
					}
					
					try {
						JSONObject jsonObject = new JSONObject(complicationJson);
						Iterator<?> iterator = jsonObject.keys();
						if(iterator != null && (!iterator.hasNext())){
							return false;
						}
					} catch (JSONException e) {
						Logger.printThrowable(e);
					}
				}
				
				//治疗方式
				if(treatMethod == 0){
					return false;
				}
				//所在医院
				if(StringUtils.isEmpty(hospitalName) || hospitalName.equals(getString(R.string.user_infor_empty))){
					return false;
				}
			}
			
			
		}
		
		// 性别
		if(gender == 0){
			// Gender, height, weight and birth date are read from the fields, which updateViews
			// fills from the saved profile, not from the row text; 0 in any of them means unset.
			return false;
		}
		// 身高
		if(height == 0){
			return false;
		}
		// 体重
		if(weight == 0){
			return false;
		}
		// 出生日期
		if(birthDate == 0){
			return false;
		}
		// 运动程度
		sport = userInfo.getSport();
		// sport was reloaded from userInfo just above, replacing the value collectFormData derived
		// from the label; onActivityResult keeps userInfo's sport current.
		if(sport == 0){
			return false;
		}
		

		return true;
	}
	
	/**
	 * HealthInfoHandler is given this activity; notifyHandler posts a message with what set to 1
	 * to it.
	 */
	private Handler handler = new HealthInfoHandler(this);
	
	final void notifyHandler(){
		Message msg = handler.obtainMessage();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	/**
	 * 
	 * 创建用户信息对象
	 */
	final UserInfo buildUserInfo(){
		// Returns null with no active user; otherwise it starts from the stored profile for that
		// serial number, or from a new one tagged with the serial number.
		User activeUser = appContext.getActiveUser();
		if(activeUser == null){
			return null;
		}
		UserInfo info = userDb.getUserInfoBySn(activeUser.getSn());
		if(info == null){
			info = new UserInfo();
			info.setSn(activeUser.getSn());
		}
		// Every form field overwrites the stored value, so collectFormData should run first or
		// stale field values are written.
		info.setSport(sport);
		// 出生日期
		info.setBirth(birthDate);
		// 并发症
		info.setComplication(complicationJson);
		// 确诊年份
		info.setDiagnosis(diagnosisDate);
		// 糖尿病类型
		info.setDmType(dmType);
		// 性别
		info.setGender(gender);
		// 身高
		info.setHeight(height);
		// 姓名
		info.setRealName(realName);
		// 体重
		info.setWeight(weight);
		// 治疗方式
		info.setTreat(treatMethod);
		// 所在医院
		info.setHospital(hospitalName);
		
		return info;
	}
	
	/**
	 * 
	 * 取消网络请求
	 */
	void cancelRequests(){
		// Cancels by endpoint, covering the profile fetch, registration and profile update calls.
		VolleyNetClient.getClient(appContext).cancelRequest(UserApiUrls.getUserInfo);
		VolleyNetClient.getClient(appContext).cancelRequest(UserApiUrls.register);
		VolleyNetClient.getClient(appContext).cancelRequest(UserApiUrls.updataUserInfo);
	}
	

	/**
	 * 提交完善用户信息
	 * 完善信息表单数据准备完毕后调用该方法
	 */
	final void submitUserInfo() {
		// Values go out as strings, so unset codes and timestamps are sent as "0", and
		// complication is the JSON text built by collectFormData.
		Map<String, String> headerMap = new HashMap<String, String>();
		headerMap.put("name", realName);
		headerMap.put("gender", String.valueOf(gender));
		headerMap.put("birth", String.valueOf(birthDate));
		headerMap.put("height", String.valueOf(height));
		headerMap.put("weight", String.valueOf(weight));
		headerMap.put("sports", String.valueOf(sport));
		headerMap.put("diabetes", String.valueOf(dmType));
		headerMap.put("diagnosis", String.valueOf(diagnosisDate));
		headerMap.put("complication", complicationJson);
		headerMap.put("method", String.valueOf(treatMethod));
		headerMap.put("hospital", hospitalName);
		// HealthInfoSaveCallback gets this activity to handle the reply; this call passes true as
		// the third argument where registration passes false.
		VolleyNetClient.getClient(appContext).requestJsonDataNew(UserApiUrls.updataUserInfo, headerMap, true,new HealthInfoSaveCallback(this));
	}
	/**
	 * 注册账户信息
	 * 验证通过后，注册账户信息
	 */
	final void registerAccount() {
		String user = registerName;
		// The password is sent only as StringUtils.MD5 of it, and that same hash goes into the
		// signature below.
		String pass = StringUtils.MD5(registerPass);
		String cRequestId=String.valueOf(requestId);
		String deviceId = StringUtils.genUUID(appContext);
		String Enterdeviceid = StringUtils.MD5(deviceId);
		String mode = "User_Email";
		String value = emailAddress;
		Map<String, String> headerMap = new HashMap<String, String>();
		// Phone registration switches mode to User_Mobile, sends the phone number as value and
		// adds the verification code; email keeps User_Email with the address.
		if (registerTypeValue == UserRegisterType.Type_Phone) {
			mode = "User_Mobile";
			value = phoneNumber;
			headerMap.put("code", phoneCode);
		} 
		// Signature chain: inner = MD5(user + hashed pass + mode + value), then sign =
		// MD5(MD5(deviceId) + inner + requestId as text); changing any part or its order changes
		// sign.
		String Emial = StringUtils.MD5(user + pass + mode + value);
		String s = Enterdeviceid + Emial + cRequestId;
		String sign = StringUtils.MD5(s);
		String channel = NetworkUtils.getChannel(this);
		headerMap.put("mode", mode);
		headerMap.put("value", value);
		headerMap.put("user", user);
		headerMap.put("pass", pass);
		headerMap.put("requestId", cRequestId);
		headerMap.put("deviceId", Enterdeviceid);
		headerMap.put("sign", sign);
		headerMap.put("source", channel);
		
		// leyu 渠道附加渠道校验参数
		if("leyu".equals(channel)){
			String uuid = StringUtils.genUUID(appContext);  					
			String checkValue = StringUtils.MD5(StringUtils.MD5(channel + uuid) + "leyu");
			headerMap.put("channel",channel);
			headerMap.put("uuid",uuid);
			headerMap.put("ixinid",AppSettings.getInstance(this).getIxituiExtra());
			headerMap.put("checkValue",checkValue);
		}
		// LoginCallback gets this activity to handle the registration reply.
		VolleyNetClient.getClient(appContext).requestJsonDataNew(UserApiUrls.register, headerMap, false,new LoginCallback(this));
	}

	@Override
	protected void onStop() {
		// Requests are cancelled each time the activity stops, which includes opening a picker
		// screen that fully covers it.
		super.onStop();
		cancelRequests();
	}
	
	
	
}
