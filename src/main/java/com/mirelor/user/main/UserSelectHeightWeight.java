/*
 * Lets the user pick height and weight on two pickers, each seeded from its text row or from a
 * gender-based default. The next-step button parses both rows into the extras bundle and opens the
 * next screen with that bundle. The pickers' select listeners are separate classes bound to this
 * activity.
 */
package com.mirelor.user.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.ActivityLauncher;
import com.mirelor.common.ui.activities.BaseActivity;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.views.PickerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class UserSelectHeightWeight extends BaseActivity {
	/**
	 * Bundle passed in from the previous screen; gender is read from it, and height and weight are
	 * added to it before it is passed on.
	 */
	Bundle extras;

	private RelativeLayout heightLayout;
	private RelativeLayout weightLayout;
	TextView heightText;
	TextView weightText;
	private PickerView heightPicker;
	private PickerView weightPicker;
	
	/**
	 * Returns every integer from min to max inclusive as strings, e.g. 50..230 gives 181 entries.
	 */
	private List<String> buildRange(int min, int max) {
		List<String> m =new ArrayList<String>();
		for(int i = min;i<=max;i++){
			m.add(String.valueOf(i));
		}
		return m;
	}

	private void initViews() {
		weightLayout = (RelativeLayout) findViewById(R.id.rl_weight);
		heightLayout = (RelativeLayout) findViewById(R.id.rl_height);
		heightText = (TextView) findViewById(R.id.tv_height);
		weightText = (TextView) findViewById(R.id.tv_weight);
		heightPicker=((PickerView) findViewById(R.id.pv_height));
		weightPicker=((PickerView) findViewById(R.id.pv_weight));
		initPickers();
	}
	
	private void initPickers() {
		// Without extras, gender defaults to 1; a bundle that lacks the key yields 0, which takes
		// the second set of defaults.
		int gender = 1;
		if(extras != null) 
			gender = extras.getInt("gender");
		
		
		int height;
		// A value already in the row wins over the defaults, which are 170 and 60 for gender 1 and
		// 160 and 50 otherwise.
		String hText = heightText.getText().toString().trim();
		if(!TextUtils.isEmpty(hText)) 
			height = Integer.parseInt(hText);
		else if(gender == 1)
			height = 170;
		else 
			height = 160;
		heightText.setText(height + "");
		
		int weight;
		String wText = weightText.getText().toString().trim();
		if(!TextUtils.isEmpty(wText)) 
			weight = Integer.parseInt(wText);
		else if(gender == 1)
			weight = 60;
		else 
			weight = 50;
		weightText.setText(weight + "");
		
		heightPicker.setmMaxTextSize(getResources().getDimensionPixelSize(R.dimen.px_to_dip_50));
		heightPicker.setmMinTextSize(getResources().getDimensionPixelSize(R.dimen.px_to_dip_32));
		heightPicker.setMargin_alpha(4.6f);
		// The selected index is the value minus the range start, e.g. height 170 sits at index 120
		// of 50..230.
		heightPicker.setData(buildRange(50, 230), height - 50);
		heightPicker.setOnSelectListener(new HeightPickerListener(this));
		heightPicker.invalidate();
		
		weightPicker.setmMaxTextSize(getResources().getDimensionPixelSize(R.dimen.px_to_dip_50));
		weightPicker.setmMinTextSize(getResources().getDimensionPixelSize(R.dimen.px_to_dip_32));
		weightPicker.setMargin_alpha(4.6f);
		// Same mapping for weight: 60 sits at index 50 of 10..200.
		weightPicker.setData(buildRange(10, 200), weight - 10);
		weightPicker.setOnSelectListener(new WeightPickerListener(this));
		weightPicker.invalidate();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_next_step:
			MobclickAgent.onEvent(getBaseContext(), "c202");
			// Both rows are parsed as integers here, so they must hold plain numbers, as
			// initPickers writes them.
			extras.putInt("height",
					Integer.parseInt(heightText.getText().toString()));
			extras.putInt("weight",
					Integer.parseInt(weightText.getText().toString()));
			ActivityLauncher.getInstance(getApplicationContext()).showActivity(2237, extras);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_weight_height_select, null);
		setContentView(v);
		NetworkUtils.setViewMargin(this, v);
		
		setTitle(getResources().getString(R.string.user_baseinfo));

		// Read before initViews, because initPickers takes gender from it.
		extras = getIntent().getExtras();

		initViews();
		setbackOnClick(new HeightWeightClickListener(this));

	}

}
