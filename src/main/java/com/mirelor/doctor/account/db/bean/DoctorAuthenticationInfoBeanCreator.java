/*
 * Serves as the Parcelable.Creator for DoctorAuthenticationInfoBean: createFromParcel hands the
 * parcel to the bean's parcel constructor, and newArray gives a typed array of null slots.
 */
package com.mirelor.doctor.account.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a DoctorAuthenticationInfoBean from a parcel written by its writeToParcel.
 */
class DoctorAuthenticationInfoBeanCreator implements Parcelable.Creator<DoctorAuthenticationInfoBean> {

    @Override
    public DoctorAuthenticationInfoBean createFromParcel(Parcel source) {
        return new DoctorAuthenticationInfoBean(source);
    }

    @Override
    public DoctorAuthenticationInfoBean[] newArray(int size) {
        return new DoctorAuthenticationInfoBean[size];
    }
}
