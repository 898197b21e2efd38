package com.mirelor.doctor.message.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a PatientConsultationBean from a parcel written by its writeToParcel.
 */
class PatientConsultationCreator implements Parcelable.Creator<PatientConsultationBean> {

    @Override
    public PatientConsultationBean createFromParcel(Parcel source) {
        return new PatientConsultationBean(source);
    }

    @Override
    public PatientConsultationBean[] newArray(int size) {
        return new PatientConsultationBean[size];
    }
}
