/*
 * Settings screen for one patient, reading "uid" and "name" from the launching intent. The remark
 * row opens the remark editor for result 16005, and a returned remark is stored in patientName, so
 * later edits and the removal message use it. The remove button, when online, builds a two-button
 * dialog whose buttons are handled by DismissDialogListener and DeletePatientClickListener, both
 * given this activity.
 */
package com.mirelor.doctor.patients.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.ui.views.LoadingDialog;
import com.mirelor.common.ui.views.TextWithIcon;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.common.utils.ToastUtils;
import com.mirelor.doctor.patients.DMessageAction;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.doctor.patients.dao.PatientDao;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.mirelor.doctor.patients.requester.PatientActionRequester;

/**
 * 医生端关注用户的更多信息
 */
public class PatitentMoreInfoActivity extends BaseActivity  implements View.OnClickListener{

	private static final String TAG = "DoctorRankingUser";


	AppContext appContext;


	LoadingDialog loadingDialog;

	Handler moreInfoHandler;

	String patientUid;
	private String patientName;
	PatientDao patientDatabase;
	// 医生与病人关系数据对象
	ModelPatient patient;

	Dialog connectionDialog;

	/**
	 * 病人操作类
	 */
	PatientActionRequester patientHelper;


	/**
	 * 移除关注
	 */
	private Button  removeButton;
	
	/**备注数据项
	 * */
	private TextWithIcon remarkView;
	/**
	 * 备注名称
	 */
	private String remarkName;



	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		
		

		// 设置标题
		setTitle(getResources().getString(R.string.patient_more_info_setting));
		clearLeftIcon();
		clearRightIcon();

	}


    /**
     * 从Intent中获取数据
     */
	private void loadPatientFromIntent(){
        // Reads "uid" and "name". Because initTitleBar runs after this, the fixed settings
        // title replaces any name set here.
        Bundle bundle = getIntent().getExtras();
        patientUid=bundle.getString("uid");
        patientName=bundle.getString("name");
		if (!StringUtils.isEmpty(patientName)) {
			setTitle(patientName);
		}
		
    }

    /**
     * 绑定控件
     */
	private void initViews() {
		removeButton = (Button) findViewById(R.id.doctor_ranking_remove);

        remarkView = (TextWithIcon) findViewById(R.id.doctor_ranking_user_remark);
		
		removeButton.setOnClickListener(this);
		remarkView.setOnClickListener(this);
		

	}

    /**
     * 初始化Handler
     */
	private void initHandler() {
		moreInfoHandler = new PatientMoreInfoHandler(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 16005 is checked, not requestCode. A null remark leaves patientName as
		// it was, and a returned remark is trimmed.
		if (resultCode == 16005) {
			String remarkName = data.getStringExtra(
					DMessageAction.ACTION_REMARK.getActionName());// 返回改变备注后病人名称
			if (remarkName != null) {
				patientName = remarkName.trim();
			}
		}
	}
	

	@Override
	public void onClick(View view) {
		Bundle bundle = new Bundle();
		switch (view.getId()) {

		case R.id.doctor_ranking_remove:// 移除病人

			// 判定网络状态
			if (NetworkUtils.isNetworkConnected(this)) {
				// Offline, only a toast shows and no dialog is built.
				showLoginDialog(this);
			} else {
				ToastUtils.ToastMessage(this, R.string.network_not_connected);
			}
			break;
		case R.id.doctor_ranking_user_remark:

			bundle.putString("uid", patientUid);
			// The editor opens with patientName, which becomes the newest remark after an edit.
			bundle.putString("name", patientName);
			PatientActivityRegistry.getInstance(this).showActivityForResult(this, 16005, 16005, bundle);
			break;
		}

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_patiention_more_info);
		// Result 16007, carrying the launching intent, is set first, so the caller receives it
		// however this screen closes.
		setResult(16007, getIntent());
		appContext = (AppContext) getApplicationContext();
		patientDatabase = PatientDao.getInstance(this);
		// In a fresh onCreate the field is null, so the shared instance is fetched. It is not
		// shown here.
		if (loadingDialog == null) {
			loadingDialog = LoadingDialog.getInstance();
		} else {
			loadingDialog.dismiss();
		}
		
		initHandler();
		// Views are bound before the intent is read, so click handling is in place before the
		// title is set.
		initViews();
		loadPatientFromIntent();
		initTitleBar();
	}

    /**
     * 显示解除关系确认框
     * @param usercretainActivity 用于创建对话框的Context
     */
	public void showLoginDialog(Context usercretainActivity) {
		// A null context returns without building anything. Otherwise each call creates a new
		// Dialog and stores it in connectionDialog, replacing any earlier one.
		if(usercretainActivity == null){
			return ;
		}
		connectionDialog = new Dialog(usercretainActivity, R.style.WheelDialog);
		connectionDialog.setContentView(R.layout.common_dialog_with_two_button_title);
		Button leftBtn = (Button) connectionDialog
				.findViewById(R.id.two_button_dialog_left_button_id);
		leftBtn.setText(usercretainActivity.getResources().getString(R.string.cancel));
		Button rightBtn = (Button) connectionDialog
				.findViewById(R.id.two_button_dialog_right_button_id);
		rightBtn.setText(usercretainActivity.getResources().getString(R.string.sure));
		TextView messageTxt = (TextView) connectionDialog
				.findViewById(R.id.two_button_dialog_cotent_id);
		TextView title = (TextView) connectionDialog
				.findViewById(R.id.title);

		title.setText(R.string.doctor_message_patients_user_remove_connection);
		title.setVisibility(View.VISIBLE);


		// The message string is read as HTML, with patientName filled into its format argument.
		messageTxt.setText(Html.fromHtml(getResources().getString(
				R.string.message_patient_operation_delete, patientName)));

		leftBtn.setOnClickListener(new DismissDialogListener(this));
		rightBtn.setOnClickListener(new DeletePatientClickListener(this));
		// connectionDialog was just created, so it is never showing yet and show always runs.
		if (!connectionDialog.isShowing()) {
			connectionDialog.show();
		}

	}


}
