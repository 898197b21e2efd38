/*
 * Parcelable.Creator for MessageBean: rebuilds one bean through its Parcel constructor and makes
 * typed arrays of the requested size.
 */
package com.mirelor.user.db.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * MessageBean 的 Parcel 处理 Creator
 */
final class MessageBeanCreator implements Parcelable.Creator<MessageBean> {

    @Override
    public MessageBean createFromParcel(Parcel src) {
        return new MessageBean(src);
    }

    @Override
    public MessageBean[] newArray(int size) {
        return new MessageBean[size];
    }
}
