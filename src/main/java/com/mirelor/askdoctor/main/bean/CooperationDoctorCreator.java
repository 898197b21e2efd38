/*
 * Parcelable.Creator for CooperationDoctor: createFromParcel hands the Parcel to
 * CooperationDoctor's Parcel constructor, and newArray returns an empty typed array of the
 * requested size.
 */
package com.mirelor.askdoctor.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link CooperationDoctor}s from a Parcel.
 */
class CooperationDoctorCreator implements Parcelable.Creator<CooperationDoctor> {

    @Override
    public CooperationDoctor createFromParcel(Parcel in) {
        return new CooperationDoctor(in);
    }

    @Override
    public CooperationDoctor[] newArray(int size) {
        return new CooperationDoctor[size];
    }
}
