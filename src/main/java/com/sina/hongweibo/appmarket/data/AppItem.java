/*
 * The base serializable record for fields that AppDetail and RecommendApp share: id, name, icon,
 * description, size, download URL, market, package, file path, likes, rating and version.
 * Subclasses read most fields directly because they are protected. AppDetailDao and RecommendDao
 * map these fields to table columns one by one.
 */
package com.sina.hongweibo.appmarket.data;

import java.io.Serializable;

/**定义应用的基本属性.
 * */
public class AppItem implements Serializable {

	protected int appId;
	protected String name;
	/**
	 * RecommendApp overrides the icon accessors to use its own iconUrl2, so for that subclass this
	 * field is left unset by setIconUrl.
	 */
	protected String iconUrl;
	protected String description;
	protected long size;
	protected String downloadUrl;
	protected String marketName;
	protected String packageName;
	/**
	 * Starts at -1. Neither DAO stores or reads it, so every record rebuilt from the database has
	 * -1 here.
	 */
	protected int sortIndex = -1;
	protected String filePath;
	protected int likes;
	protected float rating;
	protected int versionCode;
	/**
	 * Unlike the other fields this one is private, so subclasses reach it only through
	 * getVersionName and setVersionName.
	 */
	private String versionName;

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}
	
	public void setFilePath(String filePath){
		this.filePath = filePath;
	}

	public String getFilePath(){
		return this.filePath;
	}

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
