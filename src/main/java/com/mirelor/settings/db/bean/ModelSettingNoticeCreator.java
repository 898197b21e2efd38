package com.mirelor.settings.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelSettingNotice from a Parcel through its Parcel constructor.
 */
final class ModelSettingNoticeCreator implements Parcelable.Creator<ModelSettingNotice> {

	@Override
	public ModelSettingNotice createFromParcel(Parcel source) {
		return new ModelSettingNotice(source);
	}

	@Override
	public ModelSettingNotice[] newArray(int size) {
		return new ModelSettingNotice[size];
	}
}
