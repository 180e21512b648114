/*
 * Adds update details to the app fields inherited from AppItem: release notes, update time,
 * minimum version, signature and a progress value. The strings are stored exactly as given.
 * UpdateDao writes the four string fields as columns of t_app_update and reads them back into this
 * type.
 */
package com.sina.hongweibo.appmarket.data;

import java.io.Serializable;

public class AppUpdateInfo extends AppItem implements Serializable {
	private String updateInfo;
	private String updateTime;
	private String minVersion;
	private String signature;
	private long progress;

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}
}
