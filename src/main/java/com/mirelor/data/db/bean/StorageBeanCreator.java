/*
 * Creator that turns a Parcel back into StorageBean objects.
 */
package com.mirelor.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a StorageBean from its Parcel.
 */
final class StorageBeanCreator implements Parcelable.Creator<StorageBean> {
    @Override
    public StorageBean createFromParcel(Parcel src) {
        return new StorageBean(src);
    }

    @Override
    public StorageBean[] newArray(int size) {
        // Returns an array of nulls with the requested size.
        return new StorageBean[size];
    }
}
