/*
 * Holds one menu row: a second title and URL, an index, an icon, a subtitle, a description, an
 * enabled flag and an extra string. The inherited count accessors are redirected to the index, so
 * count and index are one value.
 */
package com.sina.hongweibo.model;

/**
 * 我的应用设置列表菜单model
 */
public class SettingItem extends NotificationItem {

	private String title2;

	private String url2;

	private int index;

	private String icon;

	private String subtitle;

	private String desc;

	private boolean enabled;

	/**
	 * Starts as "" rather than null.
	 */
	private String extra ="";

	/**
	 * Returns the row index, not a separate count.
	 */
	@Override
    public int getCount() {
		return index;
	}

	@Override
    public void setCount(int count) {
		// Writing the count overwrites the index.
		index = count;
	}

	public String getTitle2() {
		return title2;
	}

	public void setTitle2(String title2) {
		this.title2 = title2;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled2) {
		this.enabled = enabled2;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

}
