/*
 * Parcelable creator: createFromParcel hands the parcel to ModelSport's parcel constructor, and
 * newArray makes an all-null array of the requested size.
 */
package com.mirelor.foodsport.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelSport from its Parcel.
 */
final class SportCreator implements Parcelable.Creator<ModelSport> {
    @Override
    public ModelSport createFromParcel(Parcel src) {
        return new ModelSport(src);
    }

    @Override
    public ModelSport[] newArray(int size) {
        return new ModelSport[size];
    }
}
