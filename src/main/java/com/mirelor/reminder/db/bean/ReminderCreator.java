package com.mirelor.reminder.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelReminder from a Parcel through its Parcel constructor.
 */
final class ReminderCreator implements Parcelable.Creator<ModelReminder> {

	@Override
	public ModelReminder createFromParcel(Parcel source) {
		return new ModelReminder(source);
	}

	@Override
	public ModelReminder[] newArray(int size) {
		return new ModelReminder[size];
	}
}
