/*
 * Builds a conversation screen for a set of patients passed in by the caller. onCreate reads the
 * selected patients and a title from the intent extras and collects each patient's did into
 * patientIds, keeping the same order. onResume reapplies the title and white title color, then
 * registers a head-photo listener with the messaging client.
 */
package com.mirelor.doctor.account.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.messager.MessagerManager;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.doctor.patients.bean.ModelPatient;
import com.mirelor.user.db.bean.User;

import java.util.ArrayList;
import java.util.List;

public class DoctorAccountActiveNoticeActivity extends BaseActivity {
	
	/**
	 * Request code used when this screen is started to pick patients.
	 */
	public static final int REQUEST_CODE_SELECT_PATIENT = 10;
	private ArrayList<ModelPatient> selectedPatients;

	private List<String> patientIds;
	private User activeUser;
	private Context context;
	
	private String title2;
	
	private void updateTitleBar() {
		// A missing title leaves the existing title unchanged.
		if(null != title2) setTitle(title2);
		setTitleColor(Color.WHITE);
		// Registered again on every resume, so the listener points at the current instance.
		MessagerManager.getClient(this).setUserHeadPhotoListener(new UserHeadPhotoListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_message_custom_conversation);
		
		activeUser = ((AppContext) getApplicationContext()).getActiveUser();
		context = this;
		patientIds = new ArrayList<String>();
		
		Intent intent = getIntent();
		if(intent != null) {
			Bundle bundle = intent.getExtras();
			selectedPatients = bundle.getParcelableArrayList("selected");
			title2 = bundle.getString("title");
		}
		
		// When the list extra is absent, patientIds stays empty.
		if(null != selectedPatients) {
			for(ModelPatient patient : selectedPatients) {
				patientIds.add(patient.getDid());
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		updateTitleBar();
	}
	
}
