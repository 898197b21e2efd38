/*
 * Parcelable factory that rebuilds a ModelInsulink from a Parcel via its Parcel constructor and
 * sizes empty arrays.
 */
package com.mirelor.insulink.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class ModelInsulinkCreator implements Parcelable.Creator<ModelInsulink> {

	@Override
	public ModelInsulink createFromParcel(Parcel source) {
		return new ModelInsulink(source);
	}

	@Override
	public ModelInsulink[] newArray(int size) {
		return new ModelInsulink[size];
	}
}
