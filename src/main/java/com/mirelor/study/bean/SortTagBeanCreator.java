/*
 * Parcelable.Creator for SortTagBean: createFromParcel hands the parcel to the SortTagBean(Parcel)
 * constructor, and newArray allocates a typed array.
 */
package com.mirelor.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class SortTagBeanCreator implements Parcelable.Creator<SortTagBean> {
    @Override
    public SortTagBean createFromParcel(Parcel source) {
      return new SortTagBean(source);
    }

    @Override
    public SortTagBean[] newArray(int size) {
      return new SortTagBean[size];
    }
  }
