package com.sina.hongweibo.sendqueue;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a RemoteEntity from the value written by writeToParcel.
 */
class RemoteEntityCreator implements Parcelable.Creator<RemoteEntity> {

	@Override
	public RemoteEntity createFromParcel(Parcel parcel) {
		RemoteEntity entity = new RemoteEntity();
		entity.readFromParcel(parcel);
		return entity;
	}

	@Override
	public RemoteEntity[] newArray(int size) {
		return new RemoteEntity[size];
	}
}
