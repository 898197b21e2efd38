/*
 * Acts as the Parcelable.Creator for ModelDataBase, rebuilding instances through its Parcel-taking
 * constructor.
 */
package com.mirelor.common.database.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ModelDataBaseCreator implements Parcelable.Creator<ModelDataBase> {
    /**
     * 构建处理Parcel对象的方法
     */
    @Override
    public ModelDataBase createFromParcel(Parcel src) {
        return new ModelDataBase(src);
    }

    /**
     * 创建指定长度的数组
     */
    @Override
    public ModelDataBase[] newArray(int size) {
        // Returns an array of the requested size with every slot null.
        return new ModelDataBase[size];
    }

}
