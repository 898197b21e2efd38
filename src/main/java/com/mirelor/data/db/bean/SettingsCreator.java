/*
 * Creator that turns a Parcel back into ModelDataSettings.
 */
package com.mirelor.data.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ModelDataSettings from its Parcel.
 */
final class SettingsCreator implements Parcelable.Creator<ModelDataSettings> {
    @Override
    public ModelDataSettings createFromParcel(Parcel src) {
        // The ModelDataSettings constructor consumes src from its current position, in the order
        // the settings were written.
        return new ModelDataSettings(src);
    }

    @Override
    public ModelDataSettings[] newArray(int size) {
        return new ModelDataSettings[size];
    }
}
