/*
 * Holds one recommended app from the recommendation list. Along with the AppItem fields, it
 * carries the posting user's avatar, nickname and post, an ad id and image, and the like state.
 * RecommendDao stores these in T_AppRecommend and rebuilds them in the same column order.
 */
package com.sina.hongweibo.appmarket.data;

import java.io.Serializable;

/**定义淘帖信息.
 * */
public class RecommendApp extends AppItem implements Serializable {
	
	/**
	 * Backs the overridden getIconUrl and setIconUrl, which means the inherited iconUrl field is
	 * not used for this type.
	 */
	private String iconUrl2;
	//淘帖用户的头像
	private String weiboIcon;
	//淘帖用户的昵称
	private String weiboName;
	//淘帖用户的微博
	private String weiboInfo;
	/**
	 * Stored in the column advID.
	 */
	private String advId;
	//广告图片
	private String adImage;
	//淘帖状态，是否已淘
	private int isLike;
	
	@Override
	public String getIconUrl() {
		return iconUrl2;
	}

	@Override
	public void setIconUrl(String iconUrl) {
		this.iconUrl2 = iconUrl;
	}

	public String getWeiboIcon() {
		return weiboIcon;
	}

	public void setWeiboIcon(String weiboIcon) {
		this.weiboIcon = weiboIcon;
	}

	public String getWeiboName() {
		return weiboName;
	}

	public void setWeiboName(String weiboName) {
		this.weiboName = weiboName;
	}

	public String getWeiboInfo() {
		return weiboInfo;
	}

	public void setWeiboInfo(String weiboInfo) {
		this.weiboInfo = weiboInfo;
	}

	public String getAdvId() {
		return advId;
	}

	public void setAdvId(String advId) {
		this.advId = advId;
	}

	public String getAdImage() {
		return adImage;
	}

	public void setAdImage(String adImage) {
		this.adImage = adImage;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	
	
	
}
