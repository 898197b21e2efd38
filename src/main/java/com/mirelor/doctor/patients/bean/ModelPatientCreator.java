package com.mirelor.doctor.patients.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelPatient from a parcel written by its writeToParcel.
 */
class ModelPatientCreator implements Parcelable.Creator<ModelPatient> {

    @Override
    public ModelPatient createFromParcel(Parcel source) {
        return new ModelPatient(source);
    }

    @Override
    public ModelPatient[] newArray(int size) {
        return new ModelPatient[size];
    }
}
