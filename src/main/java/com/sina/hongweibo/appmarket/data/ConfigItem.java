/*
 * Named configuration entry with a label, description, enabled flag and retry count. Strings start
 * empty, the flag starts false and the count starts at zero, so getName and getDescription return
 * null only if null was passed to their setter.
 */
package com.sina.hongweibo.appmarket.data;

public class ConfigItem {

	private int retryCount = 0;

	public int getRetryCount() {
		return retryCount;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	private String name = "";
	private String label = "";
	private String description = "";
	private boolean enabled = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
