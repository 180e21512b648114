package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * A signed-in account: its user, its session tokens and the settings kept with it.
 */
public class AccountInfo implements Serializable {
	public String uid;
	public String gsid;
	public String username;
	public String password;
	public String token;
	public String tokenSecret;
	public String sessionId;
	public String nick;
	public String userUrl;
	public String userMsgUrl;
	public int userStatus;
	public String location;
	public String portrait;
	public String gender;
	public String loginTime;
	public int loginType;
	public int profileState;
	public int userType;
	public int status;
	public String baseUrl;
	public String linkUrl;
	public String linkTitle;
	public String conversationId;
	public int timeout;
	public String pageSizes;
	private String oauthToken;
	private String oauthTokenSecret;
	private String oauthSecret;
	private String oauth2AccessToken;
	private String oauth2Expires;
	private String oauth2IssuedAt;
	private String cookie;
	private String expireTime;
	private String profile;
	private String extras;
	private String settings;
	private String sessionKey;
	private String refreshKey;
	private int loginMode;
	private String lastLoginTime;

	public String getOauthToken() {
		return oauthToken;
	}

	public void setOauthToken(String oauthToken) {
		this.oauthToken = oauthToken;
	}

	public String getOauthTokenSecret() {
		return oauthTokenSecret;
	}

	public void setOauthTokenSecret(String oauthTokenSecret) {
		this.oauthTokenSecret = oauthTokenSecret;
	}

	public String getOauthSecret() {
		return oauthSecret;
	}

	public void setOauthSecret(String oauthSecret) {
		this.oauthSecret = oauthSecret;
	}

	public String getOauth2AccessToken() {
		return oauth2AccessToken;
	}

	public void setOauth2AccessToken(String oauth2AccessToken) {
		this.oauth2AccessToken = oauth2AccessToken;
	}

	public String getOauth2Expires() {
		return oauth2Expires;
	}

	public void setOauth2Expires(String oauth2Expires) {
		this.oauth2Expires = oauth2Expires;
	}

	public String getOauth2IssuedAt() {
		return oauth2IssuedAt;
	}

	public void setOauth2IssuedAt(String oauth2IssuedAt) {
		this.oauth2IssuedAt = oauth2IssuedAt;
	}

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getExtras() {
		return extras;
	}

	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getSettings() {
		return settings;
	}

	public void setSettings(String settings) {
		this.settings = settings;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getRefreshKey() {
		return refreshKey;
	}

	public void setRefreshKey(String refreshKey) {
		this.refreshKey = refreshKey;
	}

	public int getLoginMode() {
		return loginMode;
	}

	public void setLoginMode(int loginMode) {
		this.loginMode = loginMode;
	}

	public String getPortraitUrl() {
		return portrait;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portrait = portraitUrl;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public String getAccessToken() {
		return token;
	}

	public void setAccessToken(String accessToken) {
		this.token = accessToken;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public String getAvatarUrl() {
		return portrait;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.portrait = avatarUrl;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * A signed-in account has both a uid and a session (gsid).
	 */
	public boolean isValid() {
		return uid != null && uid.length() > 0 && gsid != null && gsid.length() > 0;
	}
}
