/*
 * Supplies list rows for readings. Each row shows a GlycoBeanInfo's number and its date formatted
 * as year-month-day. The list passed to the constructor or to setList is kept by reference and
 * returned by getList. Changes to it therefore appear in later getCount and getView calls.
 */
package com.mirelor.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.user.db.bean.GlycoBeanInfo;

import java.util.ArrayList;

public class GlycoListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<GlycoBeanInfo> list = new ArrayList<GlycoBeanInfo>();

	public GlycoListAdapter(Context c, ArrayList<GlycoBeanInfo> list) {

		this.context = c;
        // The inflater is created once from the context and reused for every new row.
        this.inflater = LayoutInflater.from(this.context);;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public ArrayList<GlycoBeanInfo> getList() {
		return list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.assaysheet_listview_layout, null);
		};
		
		TextView tv_numberdata = (TextView) convertView.findViewById(R.id.tv_numberdata);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		ImageView ll_bg_line = (ImageView) convertView.findViewById(R.id.ll_bg_line);
		
		tv_numberdata.setText(list.get(position).getNumber());
		tv_time.setText(DateUtils.formatDate(list.get(position).getDate(),"yyyy-MM-dd"));
		// Only the last row hides its divider; with 3 items, position 2 has none. Visibility is
		// set on every call because recycled rows keep their old state.
		ll_bg_line.setVisibility(position == list.size() - 1 ? View.GONE : View.VISIBLE);
		
		return convertView;
	}

	public void setList(ArrayList<GlycoBeanInfo> list) {
		this.list = list;
	}

}
