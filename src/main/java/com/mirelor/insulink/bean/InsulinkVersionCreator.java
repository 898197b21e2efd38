/*
 * Parcelable factory that rebuilds an InsulinkVersion from a Parcel via its Parcel constructor and
 * sizes empty arrays.
 */
package com.mirelor.insulink.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class InsulinkVersionCreator implements Parcelable.Creator<InsulinkVersion> {

	@Override
	public InsulinkVersion createFromParcel(Parcel source) {
		return new InsulinkVersion(source);
	}

	@Override
	public InsulinkVersion[] newArray(int size) {
		return new InsulinkVersion[size];
	}
}
