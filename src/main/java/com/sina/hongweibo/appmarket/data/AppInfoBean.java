/*
 * Serializable holder for an app's display details: title, link, icon link, short summary and
 * author. Each is a plain string set and read through its own accessor, with no checks or
 * defaults, so a field that was never set stays null.
 */
package com.sina.hongweibo.appmarket.data;

import java.io.Serializable;

public class AppInfoBean implements Serializable {

	private String title;
	private String url;
	private String iconUrl;
	private String summary;
	private String author;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

}
