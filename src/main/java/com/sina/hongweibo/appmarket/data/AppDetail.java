/*
 * A serializable record that extends AppItem with the extra fields of an app's detail view:
 * screenshots, language, download count, developer, update info, minimum version, categories, like
 * state and an auto-Weibo flag. AppDetailDao writes every persisted field to its own column in
 * T_AppDetail and reads them back in the same order, so a field added here is kept only if both of
 * its methods there are changed too.
 */
package com.sina.hongweibo.appmarket.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 应用详情.
 */
public class AppDetail extends AppItem implements Serializable {
	// 应用截图.
	private String screenshotsUrl;
	/**
	 * Stored in the column screenshotsUrl_s, not screenshotsUrlS, by AppDetailDao.
	 */
	private String screenshotsUrlS;
	// 截图数组.
	private ArrayList screenshots;
	// 应用支持的语言.
	private String language;
	//下载次数.
	private int downloadTimes;
	//开发者.
	private String developer;
	//更新信息.
	private String updateInfo;
	//更新时间.
	private String updateTime;
	// 最低版本.
	private String minVersion;
	// 是否已加v.
	private boolean verified;
	//是否已赞.
	private int isLike;
	//分类id
	private int categoryId;
	//分类名称.
	private String categoryName;
	//二级分类id.
	private int secondCatId;
	//二级分类名称.
	private String secondCatName;

	//是否自动微博请求安装
	private int isAutoWeibo;
	
	/**
	 * These overrides read and write the protected packageName inherited from AppItem, so they
	 * behave exactly like the base accessors.
	 */
	@Override
	public String getPackageName() {
		return packageName;
	}

	@Override
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getScreenshotsUrl() {
		return screenshotsUrl;
	}

	public void setScreenshotsUrl(String screenshotsUrl) {
		this.screenshotsUrl = screenshotsUrl;
	}

	public String getScreenshotsUrlS() {
		return screenshotsUrlS;
	}

	public void setScreenshotsUrlS(String screenshotsUrlS) {
		this.screenshotsUrlS = screenshotsUrlS;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public int getDownloadTimes() {
		return downloadTimes;
	}

	public void setDownloadTimes(int downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	/**
	 * The list is created on the first call, so the field stays null until a screenshot is added;
	 * the raw list holds AppIdentity objects.
	 */
	public void addScreenshot(AppIdentity app) {
		if (screenshots == null) {
			screenshots = new ArrayList();
		}
		screenshots.add(app);
	}

	/**
	 * Saved in the islike column. AppDetailDao.updateLikes can change that column in the table
	 * without touching an AppDetail already in memory.
	 */
	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public int getSecondCatId() {
		return secondCatId;
	}

	public void setSecondCatId(int secondCatId) {
		this.secondCatId = secondCatId;
	}

	public String getSecondCatName() {
		return secondCatName;
	}

	public void setSecondCatName(String secondCatName) {
		this.secondCatName = secondCatName;
	}
	

	/**
	 * Saved in the column is_auto_weibo.
	 */
	public int getIsAutoWeibo() {
		return isAutoWeibo;
	}

	public void setIsAutoWeibo(int isAutoWeibo) {
		this.isAutoWeibo = isAutoWeibo;
	}
}
