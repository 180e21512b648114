package com.sina.hongweibo.util;

/**
 * App-wide values: the API base URL and client ids (set again from ProjectModeActivity's stored
 * values), broadcast actions, cache folders under the storage root, page sizes and limits.
 */
public class Constants {
	public static String apiBaseUrl = "https://api.service.example";
	public static String accountAppId = "YOUR_APP_ID";
	public static final String appName = "hongweibo";
	public static final String appKey = "1000000001";
	public static final String consumerKey = "YOUR_CONSUMER_KEY";
	public static final String sessionKey = "YOUR_SOURCE_KEY";
	public static final String signKey = "YOUR_SIGN_KEY";
	public static final String channelCode = "0000_0001";
	public static final String reservedString = "";
	public static final boolean debugEnabled = false;

	public static final int httpOk = 200;
	public static final int httpPartialContent = 206;
	public static final int flagOff = 0;
	public static final int flagOn = 1;
	public static final int pageSize = 20;
	public static final int listPageSize = 25;
	/** Longest post, in counted characters. */
	public static final int avatarSize = 140;
	/** Longest private message. */
	public static final int thumbnailSize = 300;
	public static final String typeFirst = "1";
	public static final String typeSecond = "2";
	public static final String typeEighth = "8";
	public static final String CONTENT_FORMAT = "%s";

	public static final String[] themePackages = { "com.sina.weibo.nightdream" };
	public static final String[] THEME_NAMES = themePackages;

	public static final String baseDir = "/hongweibo/";
	public static final String preDir = baseDir + "pre/";
	public static final String portraitDir = baseDir + "portrait/";
	public static final String interestDir = baseDir + "interest/";
	public static final String locationIconDir = baseDir + "location/";
	public static final String MEDIA_DIR = baseDir + "media/";
	public static final String chatDir = baseDir + "chat/";
	public static final String weiboChatDir = "/weibochat/";

	private static final String ACTION = "com.sina.hongweibo.action.";
	public static final String actionAddTabMessageCount = ACTION + "ADD_TAB_MESSAGE_COUNT";
	public static final String actionClearTabMessageCount = ACTION + "CLEAR_TAB_MESSAGE_COUNT";
	public static final String actionAutoRemind = ACTION + "AUTO_REMIND";
	public static final String actionBackHome = ACTION + "BACK_HOME";
	public static final String actionBackToBackground = ACTION + "BACK_TO_BACKGROUND";
	public static final String actionBackToForeground = ACTION + "BACK_TO_FOREGROUND";
	public static final String actionChangeRefreshInterval = ACTION + "CHANGE_REFRESH_INTERVAL";
	public static final String actionDeleteCurrentUser = ACTION + "DELETE_CURRENT_USER";
	public static final String actionGoBackToHome = ACTION + "GO_BACK_TO_HOME";
	public static final String actionHomeNew = ACTION + "HOME_NEW";
	public static final String actionLoadJavascript = ACTION + "LOAD_JAVASCRIPT";
	public static final String actionNicknameChanged = ACTION + "NICKNAME_CHANGED";
	public static final String actionNoUser = ACTION + "NO_USER";
	public static final String actionPushSettingChanged = ACTION + "PUSH_SETTING_CHANGED";
	public static final String actionRefreshContacts = ACTION + "REFRESH_CONTACTS";
	public static final String actionRefreshFans = ACTION + "REFRESH_FANS";
	public static final String actionRemarkChanged = ACTION + "REMARK_CHANGED";
	public static final String actionRemarkChangedAlt = ACTION + "USER_REMARK_CHANGED";
	public static final String actionSkinChanged = ACTION + "SKIN_CHANGED";
	public static final String actionSwitchMode = ACTION + "SWITCH_MODE";
	public static final String actionSwitchUser = ACTION + "SWITCH_USER";
	public static final String actionSwitchUserDone = ACTION + "SWITCH_USER_DONE";
	public static final String actionSwitchUserOnStackTop = ACTION + "SWITCH_USER_ON_STACK_TOP";
	public static final String actionUpdateAt = ACTION + "UPDATE_AT";
	public static final String actionUpdateComment = ACTION + "UPDATE_COMMENT";
	public static final String actionUpdateContactsRecent = ACTION + "UPDATE_CONTACTS_RECENT";
	public static final String actionUpdateFans = ACTION + "UPDATE_FANS";
	public static final String actionUpdateHome = ACTION + "UPDATE_HOME";
	public static final String actionUpdateMessage = ACTION + "UPDATE_MESSAGE";
	public static final String actionUpdateMyBlog = ACTION + "UPDATE_MYBLOG";
	public static final String actionUpdateNotice = ACTION + "UPDATE_NOTICE";
	public static final String actionUpdated = ACTION + "UPDATED";
	public static final String actionUserInfoChanged = ACTION + "USER_INFO_CHANGED";
}
