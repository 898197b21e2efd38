/*
 * Creator through which a Parcel yields ModelInterval objects.
 */
package com.mirelor.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelInterval from its Parcel.
 */
final class ModelIntervalCreator implements Parcelable.Creator<ModelInterval> {
    @Override
    public ModelInterval createFromParcel(Parcel src) {
        return new ModelInterval(src);
    }

    @Override
    public ModelInterval[] newArray(int size) {
        // Returns an array of the given size with every slot null, for typed-array reads.
        return new ModelInterval[size];
    }
}
