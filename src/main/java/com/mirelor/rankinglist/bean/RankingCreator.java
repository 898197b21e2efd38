/*
 * Rebuilds ModelRanking objects from a Parcel through its Parcel constructor and makes typed
 * arrays for Parcelable.
 */
package com.mirelor.rankinglist.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ModelRanking 的 Parcel 处理 Creator
 */
final class RankingCreator implements Parcelable.Creator<ModelRanking> {

    @Override
    public ModelRanking createFromParcel(Parcel src) {
        return new ModelRanking(src);
    }

    @Override
    public ModelRanking[] newArray(int size) {
        return new ModelRanking[size];
    }
}
