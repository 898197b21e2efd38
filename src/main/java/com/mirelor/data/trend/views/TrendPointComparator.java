/*
 * Orders trend points by data time, earliest first, breaking ties by id, and returns only the sign
 * of each difference rather than casting it to int.
 */
package com.mirelor.data.trend.views;

import com.mirelor.data.trend.TrendPoint;

import java.util.Comparator;

class TrendPointComparator implements Comparator<TrendPoint> {
	
	final DataTrendLineView view;

	TrendPointComparator(DataTrendLineView v) {
		this.view = v;
	}

	@Override
	public int compare(TrendPoint lhs, TrendPoint rhs) {
		long result = lhs.data.getDataTime() - rhs.data.getDataTime();
		if (result > 0) {
			return 1;
		}

		if (result < 0) {
			return -1;
		}

		result = lhs.data.getId() - rhs.data.getId();

		if (result > 0) {
			return 1;
		}

		if (result < 0) {
			return -1;
		} 
		
		return 0;
	}
}
