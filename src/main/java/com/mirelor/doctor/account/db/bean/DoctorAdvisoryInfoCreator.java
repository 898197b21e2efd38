package com.mirelor.doctor.account.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DoctorAdvisoryInfo from a parcel written by its writeToParcel.
 */
class DoctorAdvisoryInfoCreator implements Parcelable.Creator<DoctorAdvisoryInfo> {

    @Override
    public DoctorAdvisoryInfo createFromParcel(Parcel source) {
        return new DoctorAdvisoryInfo(source);
    }

    @Override
    public DoctorAdvisoryInfo[] newArray(int size) {
        return new DoctorAdvisoryInfo[size];
    }
}
