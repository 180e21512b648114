/*
 * Serializable record of one ad entry built from a JSON object. initFromJsonObject reads each
 * known key with the lenient opt getters, stores it through the matching setter and returns this
 * for chaining. The rest of the class is getters and setters. AdList builds one instance per
 * element of its JSON array.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

public class AdItem extends BaseModel implements Serializable {
	private String adId;
	private String type;
	private String imageUrl;
	/**
	 * Comes from the displaytime key as a long and is 0 when the key is absent.
	 */
	private long displayTime;
	private String adUrl;
	private int adUrlType;
	private String adWordId;
	private String adWord;
	private String tokenId;
	private String scheme;
	private String adLink;
	
	public String getAdId() {
		return adId;
	}
	public void setAdId(String adId) {
		this.adId = adId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public long getDisplayTime() {
		return displayTime;
	}
	public void setDisplayTime(long displayTime) {
		this.displayTime = displayTime;
	}

	public void setAdUrlType(int adUrlType) {
		this.adUrlType = adUrlType;
	}
	
	public String getAdLink() {
		return adLink;
	}
	
	public String getAdUrl() {
		return adUrl;
	}
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}
	
	public void setAdWordId(String adwordId) {
		this.adWordId = adwordId;
	}
	public String getAdWordId() {
		return adWordId;
	}
	
	public void setAdWord(String adWord) {
		this.adWord = adWord;
	}
	public String getAdWord() {
		return adWord;
	}
	
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	public String getTokenId() {
		return tokenId;
	}
	
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}
	public String getScheme() {
		return scheme;
	}
	
	public AdItem() {
		super();
	}
	
	public AdItem(JSONObject jsonObject){
		super(jsonObject);
	}
	
	@Override
	public BaseModel initFromJsonObject(JSONObject jsonObject) {
		// Keys are flat and lower-case. A missing key gives an empty string, or 0 for adurltype
		// and displaytime, instead of an exception; a value that cannot be converted, such as
		// displaytime "abc", also falls back to 0.
		setAdId(jsonObject.optString("adid"));
		setType(jsonObject.optString("type"));
		setImageUrl(jsonObject.optString("imageurl"));
		setType(jsonObject.optString("type"));
		setAdUrlType(jsonObject.optInt("adurltype"));
		setAdUrl(jsonObject.optString("adurl"));
		setAdWordId(jsonObject.optString("adwordid"));
		setAdWord(jsonObject.optString("adword"));
		setTokenId(jsonObject.optString("tokenid"));
		setDisplayTime(jsonObject.optLong("displaytime"));
		setScheme(jsonObject.optString("scheme"));
		return this;
	}
	
}
