/*
 * Feeds a list of consultation-time rows. Each row shows a weekday label above a nested grid of
 * time-period strings, and TimePeriodAdapter supplies that grid. Callers append data with
 * addDatas, which refreshes the list. clearData only empties the list, so a notify, for example
 * from the next addDatas, must follow before the list view redraws.
 */
package com.mirelor.askdoctor.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.askdoctor.main.addpicture.AddPictureGridView;
import com.mirelor.askdoctor.main.bean.ConsultationTimeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：专家会诊显示adapter
 */
public class ConsultationTimeAdapter extends BaseAdapter {
	private static final String TAG = ConsultationTimeAdapter.class.getSimpleName();
	/** 会诊时间列表数据 */
	private ArrayList<ConsultationTimeItem> items = new ArrayList<>();
	/** 上下文对象 */
	private Context context;
	
	public ConsultationTimeAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * A null list is ignored. Other lists are appended to the current rows, not swapped in, so a
	 * reload needs clearData first.
	 */
	public void addDatas(List<ConsultationTimeItem> datas) {
		if(datas == null) {
			return;
		}
		items.addAll(datas);
		notifyDataSetChanged();
	}
	
	/**
	 * 清空数据<br>
	 * 
	 * @return void <br>
	 */
	public void clearData() {
		items.clear();
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ConsultationTimeViewHolder viewHolder = null;
		if(convertView == null) {
			viewHolder = new ConsultationTimeViewHolder();
			convertView = View.inflate(context, R.layout.ask_doctor_consultation_time_list_item, null);
			viewHolder.week = (TextView)convertView.findViewById(R.id.tv_week);
			viewHolder.timeGrid = (AddPictureGridView)convertView.findViewById(R.id.gv_time);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ConsultationTimeViewHolder)convertView.getTag();
		}
		ConsultationTimeItem item = items.get(position);
		viewHolder.week.setText(item.getWeek());
		// The holder's grid is reused across different items, so a new inner adapter is built on
		// every bind to show the current item's periods.
		viewHolder.timeGrid.setAdapter(new TimePeriodAdapter(item.getTimePeriods(), context));
		return convertView;
	}

	private class ConsultationTimeViewHolder {
		/**显示的周几*/
		private TextView week;
		/**显示时间段的GridView*/
		private GridView timeGrid;
	}
	
	/**
	 * Binds one day's time-period strings into the nested grid. The periods list must be non-null
	 * because getCount calls size() on it.
	 */
	protected class TimePeriodAdapter extends BaseAdapter {
		List<String> periods;
		Context context;
		public TimePeriodAdapter(List<String> periods, Context context) {
			this.periods = periods;
			this.context = context;
		}

		@Override
		public int getCount() {
			return periods.size();
		}

		@Override
		public Object getItem(int position) {
			return periods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, and a fresh cell is inflated for every position.
			convertView = View.inflate(context, R.layout.ask_doctor_tv_time_item, null);
			TextView time = (TextView) convertView.findViewById(R.id.tv_time);
			time.setText(periods.get(position));
			return convertView;
		}
		
	}
}
