/*
 * Backs a daily table in which each row shows a date cell and eight measurement cells, one per
 * TimePoint, filled from a DailyData item. Rows are loaded with appendItems, insertAtFront,
 * replaceData or setList. When getView binds a row, any zero DailyData slot falls back to the
 * newest ModelData stored for the current user on that day. Each cell is first reset to an empty,
 * black state with an empty-cell handler, and only positive values overwrite it, so recycled rows
 * keep no old numbers. Divider lines and corners mark a new month by comparing each row's day with
 * the next row's.
 */
package com.mirelor.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.app.AppContext;
import com.mirelor.common.utils.DateUtils;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.ModelDataDao;
import com.mirelor.data.db.bean.DailyData;
import com.mirelor.data.db.bean.ModelData;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;
import java.util.List;

public class DataTableAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	private ModelDataSettings dataSettings;
	/**
	 * Cell view ids in column order, with index 0 as the date cell; bindValue indexes the same
	 * cells by TimePoint.getPointId(), so the order must match those ids.
	 */
	private int[] itemIds = {
			R.id.data_table_item_date,
			R.id.data_table_item_breakfast_before,
			R.id.data_table_item_breakfast_after,
			R.id.data_table_item_lunch_before,
			R.id.data_table_item_lunch_after,
			R.id.data_table_item_supper_before,
			R.id.data_table_item_supper_after,
			R.id.data_table_item_night,
			R.id.data_table_item_dawn
	};
	OnItemValueClickListener listener;

	private ArrayList<DailyData> items = new ArrayList<DailyData>();

	public DataTableAdapter(Context context) {
		this.context = context;
		this.dataSettings = new ModelDataSettings(this.context);
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public void appendItems(ArrayList<DailyData> data) {
		this.items.addAll(data);
		this.notifyDataSetChanged();
	}
	
	public void clearData() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}
	
	public long getFirstDate() {
		if (this.items.size() == 0) {
			return 0l;
		}
		
		return this.items.get(0).getDate();
	}

	@Override
	public Object getItem(int postion) {
		return items.get(postion);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}
	
	/**
	 * Out-of-range positions yield 0 instead of throwing.
	 */
	public long getItemTime(int position) {
		if (position >= 0 && position < items.size()) {
			return items.get(position).getDate();
		} else {
			return 0;
		}
	}

	/**
	 * Month number without a leading zero, for example "3" for March; it forms the month part of
	 * the date cell text.
	 */
	public String getKey(int postion) {
		String month = DateUtils.formatDate(getItemTime(postion), "M");
		return month;
	}
	
	public long getLastDate() {
		if (this.items.size() == 0) {
			return 0l;
		}
		
		return this.items.get(this.items.size() - 1).getDate();
	}
	
	public ArrayList<DailyData> getList() {
		return items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			rowView = inflater.inflate(R.layout.data_table_list_item, null);
			for (int i = 0; i < holder.cells.length; i++) {
				holder.cells[i] = (TextView) rowView.findViewById(itemIds[i]);
			}
			
			holder.dateTopLine = rowView.findViewById(R.id.data_table_list_item_top_line);
			holder.dateBottomLine = rowView.findViewById(R.id.data_table_list_item_bottom_line);
			holder.cornerTop = rowView.findViewById(R.id.data_table_list_item_top_corner);
			holder.cornerBottom = rowView.findViewById(R.id.data_table_list_item_bottom_corner);
			
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		}
		
		for (TextView view : holder.cells) {
			// Each cell's layout tag holds an integer. Cells tagged 0 are skipped; every other
			// cell is cleared, turned black and given an empty-cell handler for this position
			// until bindValue overwrites it.
			int tag = Integer.parseInt(view.getTag().toString());
			if (tag != 0) {
				view.setText(null);
				view.setTextColor(Color.BLACK);
				view.setOnClickListener(new EmptyCellClickListener(this, position, tag));
			}
		}

		if (null != items.get(position)) {
			DailyData dailyData = items.get(position);
			
			AppContext appContext = (AppContext)context.getApplicationContext();
			String userSn = appContext.getCurrentUserSn();
			ModelDataDao dao = ModelDataDao.getInstance(context);
			// All of the user's records between the start and the end of this row's day are loaded
			// once, then searched per time point by findLatestData.
			ArrayList<ModelData> ms = dao.getDataByDate(userSn, DateUtils.getSomeDayStartTime(getItemTime(position)), DateUtils.getSomeDayEndTime(getItemTime(position)));
			
			bindValue(position, holder, dailyData.getDawnId(), dailyData.getDawn(), TimePoint.Time_Dawn, findLatestData(ms, TimePoint.Time_Dawn));
			
			bindValue(position, holder, 
					dailyData.getBeforeBreakfastId(), dailyData.getBeforeBreakfast(), TimePoint.Time_Breakfast_Before,
					findLatestData(ms, TimePoint.Time_Breakfast_Before));
			
			bindValue(position, holder, 
					dailyData.getAfterBreakfastId(), dailyData.getAfterBreakfast(), TimePoint.Time_Breakfast_After,
					findLatestData(ms, TimePoint.Time_Breakfast_After));
			
			bindValue(position, holder, 
					dailyData.getBeforeLunchId(), dailyData.getBeforeLunch(), TimePoint.Time_Lunch_Before,
					findLatestData(ms, TimePoint.Time_Lunch_Before));
			
			bindValue(position, holder, 
					dailyData.getAfterLunchId(), dailyData.getAfterLunch(), TimePoint.Time_Lunch_After,
					findLatestData(ms, TimePoint.Time_Lunch_After));
			
			bindValue(position, holder, 
					dailyData.getBeforeSupperId(), dailyData.getBeforeSupper(), TimePoint.Time_Supper_Before,
					findLatestData(ms, TimePoint.Time_Supper_Before));
			
			bindValue(position, holder, 
					dailyData.getAfterSupperId(), dailyData.getAfterSupper(), TimePoint.Time_Supper_After,
					findLatestData(ms, TimePoint.Time_Supper_After));
			
			bindValue(position, holder, dailyData.getSleepId(), dailyData.getSleep(), TimePoint.Time_Night,
					findLatestData(ms, TimePoint.Time_Night));
			
		}
		
		
		String day = getDayText(position);
		holder.cells[0].setText(getKey(position) + "/" + day);
		
		// Past the last row getDayText returns "0", so nextDayNum is 0 there and the last row
		// never draws a bottom corner. Example: days "31" then "01" give this row a bottom corner
		// and a blue bottom line, and give the next row a top corner and a blue top line.
		int dayNum = Integer.parseInt(day);
		int nextDayNum = Integer.parseInt(getDayText(position + 1));
		// The top line appears on the first row and on every first-of-month row, and is blue only
		// for the first of a month.
		if (position == 0 || dayNum == 1) {
			holder.dateTopLine.setVisibility(View.VISIBLE);
			if (dayNum == 1) {
				holder.dateTopLine.setBackgroundResource(R.color.RGB_4A89DC);
			} else {
				holder.dateTopLine.setBackgroundResource(R.color.RGB_CCD1D9);
			}
		} else {
			holder.dateTopLine.setVisibility(View.GONE);
			holder.dateTopLine.setBackgroundResource(R.color.RGB_CCD1D9);
		}
		
		if (dayNum == 1) {
			holder.cornerTop.setVisibility(View.VISIBLE);
		} else {
			holder.cornerTop.setVisibility(View.GONE);
		}
		
		if (nextDayNum == 1) {
			holder.cornerBottom.setVisibility(View.VISIBLE);
			holder.dateBottomLine.setBackgroundResource(R.color.RGB_4A89DC);
		} else {
			holder.cornerBottom.setVisibility(View.GONE);
			holder.dateBottomLine.setBackgroundResource(R.color.RGB_CCD1D9);
		}
		return rowView;
	}
	
	/**
	 * Keeps the non-null record with this exact time point and the largest data time; because the
	 * comparison is strict, the earlier entry wins a tie. Returns null when nothing matches.
	 */
	private ModelData findLatestData(List<ModelData> list, TimePoint timePoint) {
		ModelData result = null;
		for (ModelData item : list) {
			if (null != item && 
					item.getTimePoint() == timePoint &&
					(null == result || item.getDataTime() > result.getDataTime())) {
				result = item;
			}
		}
		return result;
	}
	
	/**
	 * Two-digit day of month, for example "07", which parseInt turns into 7; positions at or past
	 * the end give "0".
	 */
	private String getDayText(int position) {
		if (position >= this.items.size()) {
			return "0";
		}
		
		long date = getItemTime(position);
		
		return DateUtils.formatDate(date, "dd");
		
	}

	private void bindValue(final int position, ViewHolder holder, long id, float value, final TimePoint timePoint, 
			final ModelData data) {
		
		// Example: getDawn() is 0 and the day holds dawn records of 6.1 at 08:00 and 7.2 at 09:00,
		// so 7.2 is shown.
		if (value == 0 && data != null) {
			value = data.getValue();
		}
		
		// Zero or negative values leave getView's reset state in place. The click handler receives
		// the fallback record, which may be null when the value came from DailyData.
		if (Float.compare(value, 0) > 0) {
			int pointId = timePoint.getPointId();
			holder.cells[pointId].setText(DataCommon.formatDataValueNoHL(context, value));
			int color = DataCommon.getValueColor(context, value, timePoint, dataSettings);
			holder.cells[pointId].setTextColor(color);
			holder.cells[pointId].setOnClickListener(new ValueCellClickListener(this, data, position, timePoint));
			
		}
		
	}
	
	class ViewHolder {
		TextView[] cells = new TextView[itemIds.length];
		
		View dateTopLine;
		View dateBottomLine;
		View cornerTop;
		View cornerBottom;
	}

	public void insertAtFront(ArrayList<DailyData> list) {
		this.items.addAll(0, list);
		this.notifyDataSetChanged();
	}
	


	@SuppressWarnings("unchecked")
	public void replaceData(DailyData data) {
		int index = 0;
		for (DailyData listData : items) {
			if (listData.getDate() == data.getDate()) {
					items.set(index, data);
					DataTableAdapter.this.notifyDataSetChanged();
					return;
			}

			index++;
		}

	}

	public void setDataSettings(ModelDataSettings dataSettings) {
		this.dataSettings = dataSettings;
	}

	/**
	 * Unlike the other mutators, this does not call notifyDataSetChanged, and the adapter then
	 * shares the caller's list.
	 */
	public void setList(ArrayList<DailyData> list) {
		this.items = list;
	}

	public void setOnItemValueClickListener(OnItemValueClickListener l) {
		this.listener = l;
	}
	
	public interface OnItemValueClickListener {
		public void onItemValueClick(ModelData data, long id, int position);
	}
	
}
