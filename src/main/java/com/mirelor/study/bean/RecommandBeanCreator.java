/*
 * Parcelable.Creator for RecommandBean: rebuilds instances through its protected Parcel
 * constructor and allocates typed arrays.
 */
package com.mirelor.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class RecommandBeanCreator implements Parcelable.Creator<RecommandBean>
{
  @Override
  public RecommandBean createFromParcel(Parcel source)
  {
    return new RecommandBean(source);
  }

  @Override
  public RecommandBean[] newArray(int size)
  {
    return new RecommandBean[size];
  }
}
