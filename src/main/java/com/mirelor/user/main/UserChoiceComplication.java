/*
 * Lists the complication types from the user_complication_type array as rows that can be ticked
 * with a date, starting with nothing selected, and returns the ticked names on back. Unlike
 * UserChoiceActivity, the adapter keeps its own copies: setData stores a clone of selectedMap and
 * getDataMap hands out a clone. The activity therefore sees row changes only when onBackClick
 * takes that copy. Row keys follow the same scheme: position plus one, and (position + 1) * 1000
 * for the last row. The result is a new intent that carries only CONTENT.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.ui.activities.BaseActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 多选并列出并发症和伴发疾病<br/>
 */
public class UserChoiceComplication extends BaseActivity{

	private ListView listView;

	private StringBuilder resultBuilder;
	
	private String[] complicationTypes;
	
	ComplicationAdapter adapter;

	private Intent resultIntent;

	/**
	 * Starts empty, and nothing fills it before onCreate passes it to the adapter; onBackClick
	 * replaces it with the adapter's copy.
	 */
	private HashMap<String, String> selectedMap = new HashMap<String, String>();
	
	// 默认日期
	private final String defaultDate = "1980-06-15";
	
	/**
	 * Matches the last row's key when there are ten types: (9 + 1) * 1000.
	 */
	public static final String NO_COMPLICATION_CODE = "10000";
	
	public static final String CONTENT = "CONTENT";
	
	class ComplicationAdapter extends BaseAdapter{
		final UserChoiceComplication owner = UserChoiceComplication.this;
		private String[] complicationTypes;

		private Context context;
		
		/**
		 * Package-visible and created empty in the constructor, so getView can read it even before
		 * setData runs.
		 */
		HashMap<String, String> dataMap;
		
		public ComplicationAdapter(Context context, String[] complicationTypes) {
			super();
			this.complicationTypes = complicationTypes;
			this.context = context;
			dataMap = new HashMap<String, String>();
		}
		
		@Override
		public int getCount() {
			return complicationTypes.length;
		}
		
		public HashMap<String, String> getDataMap() {
			// Returns a shallow copy, so adding or removing entries on the result does not change
			// the adapter's map.
			return (HashMap<String, String>) dataMap.clone();
		}
		
		@Override
		public Object getItem(int position) {
			return complicationTypes[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when the list offers one. Every field below (text, button
			// visibility, tag, icon, listeners) is therefore set again on each call; skipping one
			// would leave the state of the row last shown in this view.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(context);
				convertView = mInflater.inflate(R.layout.user_complication_choice_list_item, null);
			}
			final TextView textView = (TextView) convertView.findViewById(R.id.user_choice_complication_content);
			final Button button = (Button) convertView.findViewById(R.id.user_choice_complication_time);
			RelativeLayout rl_icon_bg = (RelativeLayout)convertView.findViewById(R.id.rl_icon_bg);
			final ImageView iv = (ImageView) convertView.findViewById(R.id.user_choice_complication_icon2);
			textView.setText(complicationTypes[position]);
			final int totalLen = complicationTypes.length;
			final String timePosition;
			// The last row gets key (position + 1) * 1000 and no date button; other rows use
			// position + 1, so position 3 gives key 4.
			if (position == totalLen - 1) {
				timePosition= String.valueOf((position + 1) * 1000);
				button.setVisibility(View.GONE);
			}
			else {
				timePosition= String.valueOf((position + 1));
				button.setVisibility(View.VISIBLE);
			}
			
             
			//初始时判断是否之前有勾选过。
			String date = dataMap.get(timePosition);
			// A stored date marks a ticked row, so the row shows that date, tag 1 and the icon.
			if (date != null) {
				button.setText(date);
				rl_icon_bg.setTag(1);
				iv.setVisibility(View.VISIBLE);
			}else{
				Date nowTime = new Date();
				long dateNum = Calendar.getInstance().getTimeInMillis();
				nowTime.setTime(dateNum);
				String yearDate=String.format(java.util.Locale.US,
						"%tF", nowTime);
				button.setText(yearDate);
				// INVISIBLE rather than GONE keeps the icon's space, so the row's layout is the
				// same whether it is ticked or not.
				iv.setVisibility(View.INVISIBLE);
				rl_icon_bg.setTag(0);
			}
			
			// Only the icon area gets the toggle listener, not the whole row; both listeners
			// receive this adapter and the row key.
			rl_icon_bg.setOnClickListener(new ChoiceToggleClickListener(this,
					rl_icon_bg,iv,timePosition,position,totalLen,button));
			
			button.setOnClickListener(new BirthdayClickListener(this,button,rl_icon_bg,timePosition));
			
			return convertView;
		}
		
		public void setData(HashMap<String, String> dataMap2) {
			// Takes a copy, so later changes to the passed map do not reach the rows. No redraw is
			// requested here; onCreate calls this before setAdapter, so none is needed there.
			this.dataMap = (HashMap<String, String>) dataMap2.clone();
		}
		
	}
	
	/**
	 * 将选择的日期格式化为 yyyy-MM-dd，晚于今天时取今天（月份从0开始）
	 */
	final String formatClampedDate(int year, int monthOfYear, int dayOfMonth) {

		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH),0,0,0);
		
		Calendar calendar = Calendar.getInstance();
		// monthOfYear is 0-based here, as Calendar uses it; for example (y, 0, 31) is January 31.
		// A day after today's midnight is replaced by today.
		calendar.set(year, monthOfYear, dayOfMonth,0,0,0);
		if (calendar.getTimeInMillis() > currentCalendar.getTimeInMillis()) {
			Date date = new Date(currentCalendar.getTimeInMillis());

			return String.format(java.util.Locale.US,
					"%tF", date);
		} else {
			Date date = new Date(calendar.getTimeInMillis());
			return String.format(java.util.Locale.US,
					"%tF", date);
		}
	}

	/**
	 * 界面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activity_choice_layout);
		setTitle(getResources().getString(
				R.string.user_choice_complication));

		// 并发症列表
		listView = (ListView) findViewById(R.id.user_choice_complication_listview);
		adapter = new ComplicationAdapter(this, getResources().getStringArray(R.array.user_complication_type));
		adapter.setData(selectedMap);
		listView.setAdapter(adapter);
	}

	/**
	 * Back returns the names of the checked rows, joined by ",", and closes the page.
	 */
	@Override
	public void onBackClick() {
		// Copy of the adapter's entries at the moment back is pressed.
		selectedMap = adapter.getDataMap();
		resultBuilder = new StringBuilder();
		
		complicationTypes = getResources().getStringArray(R.array.user_complication_type);
       	for (String value : selectedMap.keySet()) {
       		// As in UserChoiceActivity, key 10000 is rewritten to the array length so the index
       		// lands on the last name; every other key picks the name at index key - 1.
       		if (NO_COMPLICATION_CODE.equals(value)) {
       			value = String.valueOf(complicationTypes.length);
			}
       		resultBuilder.append(complicationTypes[Integer.valueOf(value) - 1]).append(",");
			
		}
  	   	// A new Intent, so none of the launching intent's extras are returned.
  	   	resultIntent = new Intent();
  	   	String result = resultBuilder.toString();
        // Removes the trailing comma; when nothing is ticked, CONTENT is empty.
        if (result.length() > 1) {
        	resultIntent.putExtra(CONTENT, result.substring(0, result.length() - 1));
		}
        else {
        	resultIntent.putExtra(CONTENT, "");
		}
        
        setResult(RESULT_OK, resultIntent);
        
        finish();
	}
	
}
