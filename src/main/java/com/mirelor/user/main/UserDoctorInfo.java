/*
 * Shows a doctor's profile from the ModelFriend parcelable passed under "doctor_info". The
 * signature, field, introduction and academic texts are filled in whenever a profile is present.
 * The top block with hospital, department and title is shown only when the "showAll" extra is also
 * true. Each of these texts is set only if it is neither empty nor the literal string "null";
 * otherwise the view keeps the text from its layout.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;
import com.mirelor.message.db.bean.ModelFriend;

/**
 * 详细信息
 */
public class UserDoctorInfo extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.user_info_of_doctor));

		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.user_doctor_info_layout, null);
		setContentView(view);
		NetworkUtils.setViewMargin(this, view);
		
		// Both stay at their defaults when the intent or its extras are missing, so the page then
		// shows only the layout's own text.
		boolean isShowAll = false;
		ModelFriend user =null;
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				user = extras.getParcelable("doctor_info");
				isShowAll = extras.getBoolean("showAll");
			}

		}
		TextView signature = (TextView) findViewById(R.id.user_doctor_info_of_signature);
		TextView field = (TextView) findViewById(R.id.user_doctor_info_of_field);
		TextView introduction = (TextView) findViewById(R.id.user_doctor_info_of_introduction);
		TextView academic = (TextView) findViewById(R.id.user_doctor_info_of_academic);

		LinearLayout ll_top = (LinearLayout) findViewById(R.id.ll_top);
		// ll_top is made visible only here; otherwise it keeps the visibility set in the layout.
		if(isShowAll && user != null) {
			ll_top.setVisibility(View.VISIBLE);
			TextView tv_hos = (TextView)findViewById(R.id.tv_hos);
			TextView tv_department = (TextView)findViewById(R.id.tv_department);
			TextView tv_title = (TextView)findViewById(R.id.tv_title);
			// Hospital and department are set as returned, without the empty and "null" checks
			// used for the other texts.
			tv_hos.setText(user.getHospital(this));
			tv_department.setText(user.getDepartment(this));
			String title = user.getTitle();
			if (!StringUtils.isEmpty(title) && !title.equals("null")) {
				tv_title.setText(title);
			}
		}

		if (user != null) {
			String s = user.getSignature();
			// The string "null" is treated like an empty value and skipped.
			if (!StringUtils.isEmpty(s)&&!s.equals("null")) {
				signature.setText(s);
			}


			String f = user.getField();
			if (!StringUtils.isEmpty(f)&&!f.equals("null")) {
				field.setText(f);
			}


			String i = user.getIntroduction();
			if (!StringUtils.isEmpty(i)&&!i.equals("null")) {
				introduction.setText(i);
			}


			String a = user.getAcademic();
			if (!StringUtils.isEmpty(a)&&!a.equals("null")) {
				academic.setText(a);
			}
		}
	
	}
}
