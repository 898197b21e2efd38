/*
 * Opens the patient screen registered under code 16007 when tapped. It passes the patient's uid
 * and a display name in a Bundle, with 16007 given for both codes.
 */
package com.mirelor.doctor.patients.main;

import android.os.Bundle;
import android.view.View;

import com.mirelor.common.keys.UiIdentifiers;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.doctor.patients.navigation.PatientActivityRegistry;
import com.umeng.analytics.MobclickAgent;

class RankingUserClickListener implements View.OnClickListener {

	final DoctorRankingUserActivity activity;
	RankingUserClickListener(DoctorRankingUserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Bundle extras = new Bundle();
		extras.putString("uid", activity.patientUid);
		
		String name = null;
		// When the two literals match, a click event is logged and the name comes from the
		// patient's remarks, or from the patient's name if the remarks are empty. Otherwise
		// patientName is used.
		if("mirelor".equals("doctor")) {
			MobclickAgent.onEvent(activity, UiIdentifiers.More);
			if(!StringUtils.isEmpty(activity.patient.getRemarks())) {
				name = activity.patient.getRemarks();
			} else {
				name = activity.patient.getName();
			}
		} else {
			name = activity.patientName;
		}
		
		extras.putString("name",name);
		PatientActivityRegistry.getInstance(activity).showActivityForResult(activity, 16007, 16007, extras);
		
	}

}
