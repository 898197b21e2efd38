package com.mirelor.askdoctor.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link DoctorDetail.Data}s from a Parcel, each inside a new DoctorDetail.
 */
class DoctorDetailDataCreator implements Parcelable.Creator<DoctorDetail.Data> {

    @Override
    public DoctorDetail.Data createFromParcel(Parcel in) {
        return new DoctorDetail().new Data(in);
    }

    @Override
    public DoctorDetail.Data[] newArray(int size) {
        return new DoctorDetail.Data[size];
    }
}
