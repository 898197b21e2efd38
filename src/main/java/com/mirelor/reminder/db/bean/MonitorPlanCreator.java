package com.mirelor.reminder.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelMonitorPlan from a Parcel through its Parcel constructor.
 */
final class MonitorPlanCreator implements Parcelable.Creator<ModelMonitorPlan> {

	@Override
	public ModelMonitorPlan createFromParcel(Parcel source) {
		return new ModelMonitorPlan(source);
	}

	@Override
	public ModelMonitorPlan[] newArray(int size) {
		return new ModelMonitorPlan[size];
	}
}
