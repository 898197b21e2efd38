/*
 * Shows seven fixed rows, each with a label and a check icon, and lets the user pick at most one.
 * The pick is returned as a 1-based position in the user_d_type array under the "dtype" extra. The
 * three id arrays are parallel: index i names the container, check icon and label of the same row.
 * An incoming "type" extra, also 1-based, is marked in onResume by matching label text, and any
 * row tap toggles its icon and then returns at once.
 */
package com.mirelor.user.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseBaseActivity;

public class UserDTypeActivity extends BaseBaseActivity implements
		View.OnClickListener {

	/**
	 * Ids of the row containers, which findViews reads as LinearLayout; the two arrays below
	 * follow the same row order.
	 */
	private int[] ivIds = new int[]{R.id.iv_1,R.id.iv_2,R.id.iv_3,R.id.iv_4,R.id.iv_5,R.id.iv_6,R.id.iv_7};
	
	private int[] selectedIvIds = new int[]{R.id.iv_selected_1,R.id.iv_selected_2,R.id.iv_selected_3,R.id.iv_selected_4,R.id.iv_selected_5,R.id.iv_selected_6,R.id.iv_selected_7};
	
	private int[] contentTvIds = new int[]{R.id.tv_content_1,R.id.tv_content_2,R.id.tv_content_3,
			R.id.tv_content_4,R.id.tv_content_5,R.id.tv_content_6,R.id.tv_content_7};
	
	private LinearLayout[] itemContainers = new LinearLayout[ivIds.length];
	
	private ImageView[] selectedIcons = new ImageView[selectedIvIds.length];
	
	private String[] dTypes;
	
	public static final String TYPE = "dtype";
	
	/**
	 * 1-based type from the "type" extra; -1, or any value below 1, means there is nothing to
	 * preselect.
	 */
	private int selectedType = -1;
	
	/**
	 * Finds the row whose label equals the given text and returns its index, or -1. Rows are
	 * matched by text, so their screen order need not match dTypes.
	 */
	private int findTypeIndex(String type){

		for(int i = 0; i < contentTvIds.length; i++){
			TextView tv = (TextView)findViewById(contentTvIds[i]);
			if(tv.getText().toString().equals(type)){
				return i;
			}
		}
		
		return -1;
		
	}
	
	private void setRowListeners() {
		for (int i = 0; i < itemContainers.length; i++) {
			itemContainers[i].setOnClickListener(this);
		}

	}

	private void toggleSelection(int selectPosition){
		
		// Tapping the ticked row clears it and leaves no selection. Tapping another row hides all
		// icons first, so at most one icon stays visible.
		ImageView view = selectedIcons[selectPosition];
		if(view.getVisibility() == View.VISIBLE){
			view.setVisibility(View.GONE);
			return;
		}
		
		for (int i = 0; i < selectedIvIds.length; i++) {
			selectedIcons[i].setVisibility(View.GONE);
		}
		
		view.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Returns the position of a label in dTypes, or -1 if it is not there.
	 */
	private int indexOfDType(String key) {

		for (int i = 0; i < dTypes.length; i++) {
			if (dTypes[i].equals(key)) {
				return i;
			}
		}

		return -1;

	}

	private void findViews() {

		for (int i = 0; i < ivIds.length; i++) {
			itemContainers[i] = (LinearLayout) findViewById(ivIds[i]);
		}
		
		for (int i = 0; i < selectedIvIds.length; i++) {
			selectedIcons[i] = (ImageView) findViewById(selectedIvIds[i]);
		}

	}
	
	private void returnResult(){
		
		Bundle bundle = new Bundle();
		
		int result = -1;
		// The first visible icon decides; the result is its label's dTypes index plus one, so
		// dTypes[0] gives 1. No visible icon gives -1, and a label not in dTypes gives -1 + 1 = 0.
		for(int i = 0; i < selectedIvIds.length; i++){
			if(selectedIcons[i].getVisibility() == View.VISIBLE){
				
				TextView tv = (TextView)findViewById(contentTvIds[i]);
				result = indexOfDType(tv.getText().toString()) + 1;
				
				break;
				
			}
		}

		bundle.putInt(TYPE, result);
		// The launching intent is reused, so its extras go back along with dtype.
		Intent intent = getIntent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		
		finish();
		
	}

	@Override
	public void onBackClick() {
		returnResult();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_1:
			toggleSelection(0);
			break;

		case R.id.iv_2:
			toggleSelection(1);
			break;

		case R.id.iv_3:
			toggleSelection(2);
			break;

		case R.id.iv_4:
			toggleSelection(3);
			break;

		case R.id.iv_5:
			toggleSelection(4);
			break;
			
			
		case R.id.iv_6:
			toggleSelection(5);
			break;
		
			
		case R.id.iv_7:
			toggleSelection(6);
			break;

		default:
			break;

		}
		
		// Every tap, including one on an id not in the switch, ends the page with the current
		// selection.
		returnResult();

		finish();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_user_dtype);
		setTitle(getString(R.string.user_info_d_type));
		dTypes = getResources().getStringArray(R.array.user_d_type);
		
		if (getIntent() != null) {

			selectedType = getIntent().getIntExtra("type", -1);

		}
		
		// Views must be found before the listeners are set, because setRowListeners reads
		// itemContainers.
		findViews();
		setRowListeners();

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Marks the preselected row on each resume; for example, type 2 checks the row labelled
		// dTypes[1]. It only shows that icon and hides none.
		if(selectedType > 0){
			int selectedPosition = findTypeIndex(dTypes[selectedType - 1]);
			if(selectedPosition > -1){
				selectedIcons[selectedPosition].setVisibility(View.VISIBLE);
			}
		}
	}

}
