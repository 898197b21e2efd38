/*
 * Parcelable.Creator for QuestionListItem: createFromParcel hands the Parcel to QuestionListItem's
 * Parcel constructor, and newArray returns an empty typed array of the requested size.
 */
package com.mirelor.askdoctor.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link QuestionListItem}s from a Parcel.
 */
class QuestionListItemCreator implements Parcelable.Creator<QuestionListItem> {

    @Override
    public QuestionListItem createFromParcel(Parcel in) {
        return new QuestionListItem(in);
    }

    @Override
    public QuestionListItem[] newArray(int size) {
        return new QuestionListItem[size];
    }
}
