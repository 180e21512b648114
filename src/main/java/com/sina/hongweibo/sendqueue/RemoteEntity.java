/*
 * Wraps any single value that Parcel.writeValue supports so it can cross process boundaries as a
 * Parcelable. The value is written with writeValue and read back with readValue using this class's
 * loader.
 */
package com.sina.hongweibo.sendqueue;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 包装Parcelable
 *
 */
public class RemoteEntity implements Parcelable {
	
	/**
	 * Must be a type Parcel.writeValue accepts, or writing fails at runtime.
	 */
	private Object value;
	
	public RemoteEntity(Object value) {
		this.value = value;
	}
	
	public RemoteEntity() {
	}
	
	private RemoteEntity(Parcel parcel) {
		readFromParcel(parcel);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeValue(value);
	}
	
	public void readFromParcel(Parcel parcel) {
		// This class's loader is used so app-defined Parcelable values can be recreated.
		value = parcel.readValue(getClass().getClassLoader());
	}
	
	/**
	 * Android requires a public static CREATOR field to unparcel this type.
	 */
	public static final Parcelable.Creator<RemoteEntity> CREATOR = new RemoteEntityCreator();
	
	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
