/*
 * Creator used to unparcel ModelDataExtra objects and arrays of them.
 */
package com.mirelor.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelDataExtra from its Parcel.
 */
final class ModelDataExtraCreator implements Parcelable.Creator<ModelDataExtra> {
    @Override
    public ModelDataExtra createFromParcel(Parcel src) {
        return new ModelDataExtra(src);
    }

    @Override
    public ModelDataExtra[] newArray(int size) {
        // Only allocates the array. Every slot starts null until the parcel data fills it.
        return new ModelDataExtra[size];
    }
}
