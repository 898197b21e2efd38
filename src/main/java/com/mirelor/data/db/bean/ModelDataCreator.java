/*
 * Creator used to unparcel ModelData.
 */
package com.mirelor.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelData from its Parcel.
 */
final class ModelDataCreator implements Parcelable.Creator<ModelData> {
    @Override
    public ModelData createFromParcel(Parcel src) {
        // Reading starts at the current position of src, so the constructor must read the fields
        // in the order they were written.
        return new ModelData(src);
    }

    @Override
    public ModelData[] newArray(int size) {
        return new ModelData[size];
    }
}
