package com.mirelor.sync;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One request to SyncService: the event, the user it is for, whether it is a worker event and
 * its extra parameters. The context is set by the service and is not parcelled.
 */
public class SyncRequestParam implements Parcelable {
	private int eventId;
	private String userSn;
	private boolean worker;
	private Bundle extraParam;
	private Context context;

	/** A new, empty request. */
	public static SyncRequestParam getInstance() {
		return new SyncRequestParam();
	}

	public int getEventId() {
		return eventId;
	}

	public void setEventId(int eventId) {
		this.eventId = eventId;
	}

	public String getUserSn() {
		return userSn;
	}

	public void setUserSn(String userSn) {
		this.userSn = userSn;
	}

	public boolean isWorker() {
		return worker;
	}

	public void setWorker(boolean worker) {
		this.worker = worker;
	}

	public Bundle getExtraParam() {
		return extraParam;
	}

	public void setExtraParam(Bundle extraParam) {
		this.extraParam = extraParam;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eventId);
		dest.writeString(userSn);
		dest.writeInt(worker ? 1 : 0);
		dest.writeBundle(extraParam);
	}

	public static final Creator<SyncRequestParam> CREATOR = new Creator<SyncRequestParam>() {
		@Override
		public SyncRequestParam createFromParcel(Parcel in) {
			SyncRequestParam p = new SyncRequestParam();
			p.eventId = in.readInt();
			p.userSn = in.readString();
			p.worker = in.readInt() != 0;
			p.extraParam = in.readBundle(SyncRequestParam.class.getClassLoader());
			return p;
		}

		@Override
		public SyncRequestParam[] newArray(int size) {
			return new SyncRequestParam[size];
		}
	};
}
