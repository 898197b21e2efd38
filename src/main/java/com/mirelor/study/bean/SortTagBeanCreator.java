package com.mirelor.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Delegates to SortTagBean's Parcel constructor; newArray only allocates.
 */
final class SortTagBeanCreator implements Parcelable.Creator<SortTagBean> {
    @Override
    public SortTagBean createFromParcel(Parcel paramParcel) {
      return new SortTagBean(paramParcel);
    }

    @Override
    public SortTagBean[] newArray(int paramInt) {
      return new SortTagBean[paramInt];
    }
  }
