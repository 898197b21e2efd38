/*
 * Lists the complication types from the user_complication_type array as rows that can be ticked
 * with a date, and sends the choice back to the calling screen. onCreate parses the "complication"
 * extra into complicationMap through NetworkUtils.stringToMap. It then gives that same map object
 * to ComplicationAdapter via setData, so row keys map to stored dates. Each row's key is its
 * position plus one, except the last row, whose key is (position + 1) * 1000. Both the back key
 * and onBackClick end in turnParentActivity, which turns the map keys back into names and finishes
 * with RESULT_OK.
 */
package com.mirelor.user.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.common.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 多选并列出并发症和伴发疾病<br/>
 */
public class UserChoiceActivity extends BaseActivity{

	private ListView listView;

	private StringBuilder resultBuilder;
	
	/**
	 * Raw "complication" extra from the caller; it is parsed into complicationMap only when it is
	 * not empty.
	 */
	private String complicationExtra;
	
	private String[] complicationTypes;
	
	ComplicationAdapter adapter;

	/**
	 * Maps a row key, as built in getView, to the date shown on that row's button; after setData
	 * the adapter holds this same object, not a copy.
	 */
	private Map<String, String> complicationMap=new HashMap<String, String>();
	
	private Intent intent;
	
	/**
	 * Key of the last row when the list has ten entries: (9 + 1) * 1000 = 10000.
	 * turnParentActivity maps it back to the last array index.
	 */
	public static final String NO_COMPLICATION_CODE = "10000";
	
	/**
	 * Result extra that holds the comma-joined names of the ticked rows.
	 */
	public static final String CONTENT = "CONTENT";
	
	private Context context;
	private HashMap<String, String> mHashMap = new HashMap<String, String>();
	@Override
	public void onBackClick() {
		turnParentActivity();
	}
	
	class ComplicationAdapter extends BaseAdapter{
		final UserChoiceActivity activity = UserChoiceActivity.this;
		private String[] complicationTypes;

		private Context context;
		
		/**
		 * Set only through setData; getView reads it with no null check, so setData must run
		 * before the list draws rows.
		 */
		Map<String, String> dataMap;
		
		public ComplicationAdapter(Context context, String[] complicationTypes) {
			super();
			this.complicationTypes = complicationTypes;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return complicationTypes.length;
		}
		
		public Map<String, String> getDataMap() {
			return dataMap;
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
			View view = null;
			
			LayoutInflater mInflater = LayoutInflater.from(context);
			// A fresh row is inflated on every call and convertView is ignored, so no reused row
			// can carry another row's tag, text or listeners.
			view = mInflater.inflate(R.layout.user_complication_choice_list_item, null);
			final TextView textView = (TextView) view.findViewById(R.id.user_choice_complication_content);
			final Button button = (Button) view.findViewById(R.id.user_choice_complication_time);
			final ImageView icon = (ImageView)view.findViewById(R.id.user_choice_complication_icon2);
			RelativeLayout rl_icon_bg = (RelativeLayout) view.findViewById(R.id.rl_icon_bg);
			textView.setTextColor(getResources().getColor(R.color.RGB_434A54));
			button.setTextColor(getResources().getColor(R.color.RGB_4A89DC));
			textView.setText(complicationTypes[position]);
			
			int totalLen = complicationTypes.length;
			final String timePosition;
			// The last row gets key (position + 1) * 1000 and no date button; with ten types,
			// position 9 gives key 10000, equal to NO_COMPLICATION_CODE. Other rows use position +
			// 1, so position 0 gives key 1.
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
			// A stored date means the row was ticked before, so the row shows that date, tag 1 and
			// the check icon.
			if (date != null) {
				button.setText(date);
				rl_icon_bg.setTag(1);
				icon.setVisibility(View.VISIBLE);
			}else{
				// With no stored date, the button shows today's date as yyyy-MM-dd (%tF with
				// Locale.US), the icon is hidden and the tag is 0.
				Date nowTime = new Date();
				long dateNum = Calendar.getInstance().getTimeInMillis();
				nowTime.setTime(dateNum);
				String yearDate=String.format(java.util.Locale.US,"%tF", nowTime);
				button.setText(yearDate);
				icon.setVisibility(View.GONE);
				rl_icon_bg.setTag(0);
			}
			
			// The whole row and the date button get listeners that receive this adapter and the
			// row key, the same key used to look up dataMap above.
			view.setOnClickListener(new ChoiceItemClickListener(this,rl_icon_bg,icon,timePosition,position,totalLen,button));
			
			button.setOnClickListener(new DatePickerClickListener(this,button,rl_icon_bg,timePosition));
			
			return view;
		}
		
		public void setData(Map<String, String> dataMap2) {
			// Stores the given map by reference and then redraws the rows.
			this.dataMap = dataMap2;
			this.notifyDataSetChanged();
		}
		
	}
	
	
	/**
	 * 将选择的日期格式化为 yyyy-MM-dd，晚于今天时取今天（月份从1开始）
	 */
	final String formatClampedDate(int year, int monthOfYear, int dayOfMonth) {

		// Today at midnight: the year, month and day are kept, while hour, minute and second are
		// zeroed.
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.set(currentCalendar.get(Calendar.YEAR), currentCalendar.get(Calendar.MONTH), currentCalendar.get(Calendar.DAY_OF_MONTH),0,0,0);
		
		Calendar calendar = Calendar.getInstance();
		// monthOfYear is 1-based here, hence the minus one; for example (y, 3, 5) becomes Calendar
		// month 2, which is March 5.
		calendar.set(year, monthOfYear - 1, dayOfMonth,0,0,0);
		// A picked day later than today is replaced by today, so the result is never in the
		// future; otherwise the picked day is formatted as yyyy-MM-dd.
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
	 * 当用按下返回键时，进行返回上一页处理
	 * 
	 * <p>设置键盘监听事件，当按下返回键时，对返回键进行处理
	 *
	 * @param keyCode  功能按键
	 *
	 * @param event  用户按键事件
	 * @return boolean 处理结果
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			turnParentActivity();
		}
		// Returns false for every key, so the event is reported as unhandled; for back,
		// turnParentActivity has already called finish.
		return false;
	}
	
	/**
	 * 返回上一页
	 * <p>将选择结果回传给上一页并关闭当前页
	 * 
	 */
	public void turnParentActivity() {
		//adapter种获取插入的数据
		complicationMap = adapter.getDataMap();
		// Names are appended in the map's key iteration order, which for a HashMap need not match
		// the order of the list.
		resultBuilder = new StringBuilder();
		
		String[] complicationTypess = getResources().getStringArray(R.array.user_complication_type);
       	for (String value : complicationMap.keySet()) {//complicationMap.keySet()复合要求的key集合
       		// The no-complication key is rewritten to the array length so that the index below
       		// lands on the last name. For example, with ten types, keys 2 and 10000 give the names
       		// at indexes 1 and 9.
       		if (NO_COMPLICATION_CODE.equals(value)) {
       			value = String.valueOf(complicationTypess.length);
			}
       		resultBuilder.append(complicationTypess[Integer.valueOf(value) - 1]).append(",");
		}
		// The launching intent is reused as the result, so the extras it came with go back to the
		// caller too.
		intent = getIntent();
  	   	String result = resultBuilder.toString();
 
  	   	//去掉结果末尾的","
        if (result.length() > 1) {
        	intent.putExtra(CONTENT, result.substring(0, result.length() - 1));
        	intent.putExtra("bts_map", NetworkUtils.mapToJSONStr(complicationMap));
		}
        else {
        	// When no row is ticked, CONTENT is empty and no bts_map is added.
        	intent.putExtra(CONTENT, "");
		}
        
        setResult(RESULT_OK, intent);
 	    finish();
	}

	/**
	 * 界面创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View view = mInflater.inflate(R.layout.user_activity_choice_layout,
				null);
		setContentView(view);
		NetworkUtils.setViewMargin(this, view);
		complicationTypes = getResources().getStringArray(R.array.user_complication_type);
		//获取传递过来的数据，包括日期
		if (getIntent() != null) {
			complicationExtra = getIntent().getStringExtra("complication");
		}
		//map中添加已选择过的选项和日期数据
		if (!StringUtils.isEmpty(complicationExtra)) {
			// Prefilled entries come from the extra; without it, complicationMap stays the empty
			// map from its field initializer.
			complicationMap = NetworkUtils.stringToMap(complicationExtra);
		}
		// Must be set before the adapter is built, because the adapter inflates its rows with this
		// context.
		context = this;
		setTitle(getResources().getString(
				R.string.user_choice_complication));
		// 并发症列表
		listView = (ListView) findViewById(R.id.user_choice_complication_listview);
		adapter = new ComplicationAdapter(context, complicationTypes);
		// setData runs before setAdapter, so dataMap is in place when getView first runs.
		adapter.setData(complicationMap);
		listView.setAdapter(adapter);
	}
	
}
