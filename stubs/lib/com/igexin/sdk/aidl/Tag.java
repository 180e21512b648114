// Stand-in for the push SDK's user tag (the push service is not rebuilt).
package com.igexin.sdk.aidl;

public class Tag {
	public static final int TYPE_STRING = 0;
	public static final int TYPE_INT = 1;

	private String name;
	private int type;
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setTypeString() {
		type = TYPE_STRING;
	}

	public void setTypeInt() {
		type = TYPE_INT;
	}

	public void setValueString(String value) {
		this.value = value;
	}

	public void setValueInt(int value) {
		this.value = String.valueOf(value);
	}

	@Override
	public String toString() {
		return name + (type == TYPE_INT ? "(int)=" : "=") + value;
	}
}
