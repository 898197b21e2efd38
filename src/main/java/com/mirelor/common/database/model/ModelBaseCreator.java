/*
 * Rebuilds ModelBase objects from a Parcel for Android's Parcelable mechanism, leaving all field
 * reading to ModelBase's Parcel-taking constructor.
 */
package com.mirelor.common.database.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcel处理的Creator
 * 
 * <p>
 * 对象序列化类。
 * 
 */
final class ModelBaseCreator implements Parcelable.Creator<ModelBase> {

    /**
     * 构建处理Parcel对象的方法
     */
    @Override
    public ModelBase createFromParcel(Parcel src) {
        ModelBase model;
        model = new ModelBase(src);
        return model;
    }

    /**
     * 创建指定长度的数组
     */
    @Override
    public ModelBase[] newArray(int size) {
        // Each slot of the new array starts as null.
        return new ModelBase[size];
    }

}
