/*
 * Renders one card per ModelStatistic: a ring of high, normal and low counts, a two-column and a
 * four-column ColumnarView, and nine text cells for values, percentages and counts. getView sets
 * the ring's counts first, then reads its percentages and counts back for the text cells. The list
 * and the data settings come from setList and setDataSettings, and neither setter refreshes the
 * view.
 */
package com.mirelor.data.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mirelor.R;
import com.mirelor.common.utils.NetworkUtils;
import com.mirelor.data.Statistic.views.ColumnarView;
import com.mirelor.data.Statistic.views.RoundStatisticsView;
import com.mirelor.data.common.DataCommon;
import com.mirelor.data.db.bean.ModelDataSettings;
import com.mirelor.data.db.bean.ModelStatistic;
import com.mirelor.foodsport.db.model.TimePoint;

import java.util.ArrayList;

public class StatisticAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Null until setDataSettings is called; on each bind it is passed to both column views and to
	 * the color lookup for the minimum.
	 */
	private ModelDataSettings dataSettings;
	
	private ArrayList<ModelStatistic> list = new ArrayList<ModelStatistic>();

	public StatisticAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Always returns null, and getItemId always returns 0; the data is available through getList.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}
	
	public ArrayList<ModelStatistic> getList() {
		return this.list;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.data_statistic_item, null);
			holder.roundView = (RoundStatisticsView) convertView.findViewById(R.id.roundProgress);
			holder.doubleLineView = (ColumnarView) convertView.findViewById(R.id.doubleLine);
			// Column styles are set once when the row is created, and recycled rows keep them.
			holder.doubleLineView.setColumnarStyle(ColumnarView.ColumnarStyle.TWO);
			holder.fourLineView = (ColumnarView) convertView.findViewById(R.id.fourLine);
			holder.fourLineView.setColumnarStyle(ColumnarView.ColumnarStyle.FOUR);
			holder.dateView = (TextView) convertView.findViewById(R.id.data_statistic_date);
			holder.successRateView = (TextView) convertView.findViewById(R.id.data_statistic_success_rate);
			holder.staticBgView=(TextView)convertView.findViewById(R.id.static_bg);
			// The success-rate text is hidden here but still updated on every bind.
			holder.successRateView.setVisibility(View.INVISIBLE);
			for (int index = 0; index < holder.textViews.length; index ++) {
				holder.textViews[index] = (TextView) convertView.findViewById(holder.textIds[index]);
			}
			holder.avgTitleView = (TextView) convertView.findViewById(R.id.data_statistic_columnar_avg_title);
			holder.heightLowTitleView = (TextView) convertView.findViewById(R.id.data_statistic_columnar_height_low_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ModelStatistic item = this.list.get(position);
		
		holder.dateView.setText(context.getResources()
				.getString(R.string.data_statistic_date, item.timeLength.getResString(context)));
		holder.successRateView.setText(context.getResources()
				.getString(R.string.data_statistic_success_rate, item.average + "%"));
		holder.roundView.setHighCount(item.highCount);
		// Normal is what remains after high and low, for example count 10, high 3 and low 2 give
		// 5.
		holder.roundView.setNormalCount(item.count - item.highCount - item.lowCount);
		holder.roundView.setLowCount(item.lowCount);
		
		holder.doubleLineView.setDataSettings(dataSettings);
		// The two-column view gets the standard deviation in slot 0 and the sum in slot 1; the
		// four-column view below gets first, last, median and total in slots 0 to 3.
		holder.doubleLineView.setValue(item.standardDeviation, 0);
		holder.doubleLineView.setValue(item.sum, 1);
		
		holder.fourLineView.setDataSettings(dataSettings);
		holder.fourLineView.setValue(item.firstValue, 0);
		holder.fourLineView.setValue(item.lastValue, 1);
		holder.fourLineView.setValue(item.median, 2);
		holder.fourLineView.setValue(item.total, 3);
		
		String unit = DataCommon.getDataUnit(context).getResString(context);
		
		
		
		// textViews follow the textIds order: 0 is the minimum, 1 the unit, 2 the rounded maximum
		// with a percent sign, then percentage and count pairs for normal, high and low. The
		// minimum and its unit share one color, chosen with TimePoint.Time_None.
		holder.textViews[0].setText(DataCommon.formatDataValueNoHL(context, item.minimum));
		int minColor=DataCommon.getValueColor(context, item.minimum,TimePoint.Time_None, dataSettings);
		holder.textViews[0].setTextColor(minColor);
		holder.textViews[1].setText(unit);
		holder.textViews[1].setTextColor(minColor);
		holder.textViews[2]
				.setText(makeUnitSpan(NetworkUtils.round(item.maximum) + "%"));
		// Percentages and counts are read from roundView after its counts were set above; moving
		// those setters below would show the previous row's numbers on recycled views.
		holder.textViews[3]
				.setText(context
						.getResources()
						.getString(R.string.sugernormal_text,
								NetworkUtils.round(holder.roundView.getNormalPercent()),
								"%"));
		holder.textViews[4]
				.setText(context.getResources().getString(
						R.string.sugertest_num, holder.roundView.getNormalCount()));
		holder.textViews[5]
				.setText(context.getResources().getString(
						R.string.sugerheight_text,
						NetworkUtils.round(holder.roundView.getHighPercent()), "%"));
		holder.textViews[6]
				.setText(context.getResources().getString(
						R.string.sugertest_num, holder.roundView.getHighCount()));
		holder.textViews[7]
				.setText(context.getResources().getString(
						R.string.sugerlow_text,
						NetworkUtils.round(holder.roundView.getLowPercent()), "%"));
		holder.textViews[8]
				.setText(context.getResources().getString(
						R.string.sugertest_num, holder.roundView.getLowCount()));
		holder.heightLowTitleView.setText(context.getString(R.string.data_statistic_diastatic, unit));
		holder.avgTitleView.setText(context.getString(R.string.data_statistic_avg, unit));
		

		// The first card hides its background strip and later cards show it.
		if(position==0)
			holder.staticBgView.setVisibility(View.GONE);
		else
			holder.staticBgView.setVisibility(View.VISIBLE);
		return convertView;
	}
	
	/**
	 * Keeps the caller's list itself and does not refresh, so notifyDataSetChanged must be called
	 * afterwards.
	 */
	public void setList(ArrayList<ModelStatistic> list) {
		this.list = list;
	}
	
	public void setDataSettings(ModelDataSettings settings) {
		this.dataSettings = settings;
	}
	

	/**
	 * Shrinks only the last character to the small_font size, for example the "%" in "7%"; the
	 * string must not be empty.
	 */
	private SpannableString makeUnitSpan(String str) {
		SpannableString mSpannableString = new SpannableString(str);
		mSpannableString.setSpan(new AbsoluteSizeSpan(context.getResources()
				.getDimensionPixelSize(R.dimen.small_font)),
				str.length() - 1, str.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return mSpannableString;
	}
	

	
	class ViewHolder {
		RoundStatisticsView roundView;
		ColumnarView doubleLineView;
		ColumnarView fourLineView;
		TextView dateView;
		TextView successRateView;
		
		
		TextView staticBgView;
		TextView avgTitleView;
		TextView heightLowTitleView;
		
		
		
		/**
		 * Ids in the same order as the textViews indexes that getView writes to.
		 */
		int[] textIds = new int[] {
				R.id.sugerNumMol, R.id.suger_unit_id, R.id.saccharify, 
				R.id.sugar_normal_text_id, R.id.normal_num_id, R.id.sugar_height_text_id,
				R.id.height_num_id, R.id.sugar_low_text_id, R.id.low_num_id};
		TextView[] textViews = new TextView[textIds.length];
		
		
	}
	
}
