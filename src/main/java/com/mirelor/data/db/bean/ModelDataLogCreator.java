/*
 * Creator through which a Parcel yields ModelDataLog objects.
 */
package com.mirelor.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelDataLog from its Parcel.
 */
final class ModelDataLogCreator implements Parcelable.Creator<ModelDataLog> {
    @Override
    public ModelDataLog createFromParcel(Parcel src) {
        // All field reading happens in the ModelDataLog constructor, in the order the fields were
        // written.
        return new ModelDataLog(src);
    }

    @Override
    public ModelDataLog[] newArray(int size) {
        return new ModelDataLog[size];
    }
}
