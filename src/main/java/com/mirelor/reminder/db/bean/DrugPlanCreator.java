package com.mirelor.reminder.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelDrugPlan from a Parcel through its Parcel constructor.
 */
final class DrugPlanCreator implements Parcelable.Creator<ModelDrugPlan> {

	@Override
	public ModelDrugPlan createFromParcel(Parcel source) {
		return new ModelDrugPlan(source);
	}

	@Override
	public ModelDrugPlan[] newArray(int size) {
		return new ModelDrugPlan[size];
	}
}
