/*
 * Declares the client's network operations against the service, such as fetching timelines, users,
 * comments, messages and settings and sending posts, comments and follow changes, each returning a
 * parsed result model or a flag. NetEngineFactory supplies the one shared implementation, loaded
 * either by reflection or from the application object. Most calls take the signed-in AccountInfo,
 * though its position in the parameter list varies; some that send content also take a
 * TransferCallback for transfer events.
 */
package com.sina.hongweibo.net;

import android.content.Context;

import com.sina.hongweibo.crashlog.LogConfig;
import com.sina.hongweibo.im.MssResult;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.AdInfo;
import com.sina.hongweibo.model.AdItem;
import com.sina.hongweibo.model.ApiResult;
import com.sina.hongweibo.model.AttitudeUserList;
import com.sina.hongweibo.model.BlacklistPage;
import com.sina.hongweibo.model.CachedUserList;
import com.sina.hongweibo.model.CardList;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.ChatMessage;
import com.sina.hongweibo.model.CheckinTopic;
import com.sina.hongweibo.model.CommentList;
import com.sina.hongweibo.model.ContactList;
import com.sina.hongweibo.model.FavoriteResult;
import com.sina.hongweibo.model.FeedPage;
import com.sina.hongweibo.model.FriendResponse;
import com.sina.hongweibo.model.GroupCategories;
import com.sina.hongweibo.model.GroupList;
import com.sina.hongweibo.model.GroupListResult;
import com.sina.hongweibo.model.GroupUserData;
import com.sina.hongweibo.model.HotWordList;
import com.sina.hongweibo.model.ItemList;
import com.sina.hongweibo.model.ItemListResult;
import com.sina.hongweibo.model.ListCard;
import com.sina.hongweibo.model.MblogListCard;
import com.sina.hongweibo.model.MessageList2;
import com.sina.hongweibo.model.NearbyBlogResult;
import com.sina.hongweibo.model.NotificationList;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.PageInfo2;
import com.sina.hongweibo.model.PagedList;
import com.sina.hongweibo.model.PicListCard;
import com.sina.hongweibo.model.ProfileCounts;
import com.sina.hongweibo.model.PullConfig;
import com.sina.hongweibo.model.QrCodeResult;
import com.sina.hongweibo.model.QueryResult;
import com.sina.hongweibo.model.SearchHotWordList;
import com.sina.hongweibo.model.SearchResult;
import com.sina.hongweibo.model.SendResult;
import com.sina.hongweibo.model.SpeedTestConfig;
import com.sina.hongweibo.model.StringListResult;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.model.UnreadCounts;
import com.sina.hongweibo.model.UploadResult;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.UserListCard;
import com.sina.hongweibo.model.UserListResult;
import com.sina.hongweibo.model.UserPage;
import com.sina.hongweibo.model.VersionInfo;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.model.XmlInfoList;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.model.XmlResponse;

import java.util.List;

public interface ContactsSession {
	
    /**
     * Takes the account as the last parameter, after the paging values.
     */
    public AttitudeUserList fetchAttitudeUserList(int page, int count, String id, int type, int offset, int flag, AccountInfo account);
    public FriendResponse fetchFriendResponse(AccountInfo account, String uid, String extra, int count, String cursor);
    public CardList fetchCardList(AccountInfo account,String url, String subtitle, String action, String postData, String pageType, String direction, PageInfo pageInfo);
	public Card fetchCard(AccountInfo account,int cardType, String title, String query, String userId);
    public CheckinTopic fetchCheckinTopic(AccountInfo account, String url);
    public MblogListCard fetchMblogListCard(AccountInfo account, String containerId, String containerExt, int pageType, int count, String deviceToken);
    /**
     * Here sinceId and maxId are ints, whereas fetchMessages takes them as Strings.
     */
    public CommentList fetchCommentList(AccountInfo account, int sinceId, int maxId,  int page, int count);
    public CommentList fetchCommentList2(AccountInfo account, String id, int page, int count, int type);
    /**
     * Coordinates are doubles here but Strings in fetchNearbyBlogResult, sendMblog and
     * fetchWeiboSendResult9, so callers format those themselves.
     */
    public XmlInfoList fetchXmlInfoList(Context context, AccountInfo account, double longitude, double latitude , String musicId, int type, int count);
    public ItemList fetchItemList(AccountInfo account, int nCount);
    public GroupList fetchGroupList(AccountInfo account, String strBizId, String strBizExt, String path);
    
    public ItemListResult fetchItemListResult(Context context, AccountInfo account);
    public AccountInfo fetchAccountInfo(AccountInfo account);
    /**
     * Takes no account and returns one, built from the name and password.
     */
    public AccountInfo login(String name, String password, PageInfo pageInfo);
    public UserInfo fetchUserInfo(AccountInfo account, String uid, String nick);
    public UserInfo fetchUserInfo2(AccountInfo account, String uid, String query, String extra, String cursor);
    public UserInfo fetchUserInfo3(AccountInfo account, String uid, String query, boolean flag, String extra, String cursor);
    public XmlInfoList2 fetchFollowsOrFans(AccountInfo account, int startSign, int range, int type);
    /**
     * Overload without paging; the four-argument form adds page and count.
     */
    public XmlInfoList2 searchUsers(AccountInfo account, String path);
    public XmlInfoList2 searchUsers(AccountInfo account, String path, int page, int count);
    /**
     * Needs no account, only a path and a type.
     */
    public XmlInfoList2 fetchHotUsers(String path, int type);
    public XmlInfoList2 fetchRecommendedUsers(AccountInfo account);

    /**
     * sinceId is an int but maxId is a String.
     */
    public Timeline fetchTimeline(AccountInfo account, int type, int nCount, int sinceId, String maxId);
    public Timeline fetchTimeline2(AccountInfo account, String responseHeadStr, int page, int count, int type);
    public Timeline fetchUserTimeline(AccountInfo account, String uid, int page, int count, int type, int flag);
    public Timeline fetchMblog(AccountInfo account, String itemIds, int type, String accountSign);
    public Timeline fetchHomeTimeline(AccountInfo account, String uid, String query, int page, String cursor, int count, String extra);
    /**
     * One of the few timeline calls that takes no account.
     */
    public Timeline fetchTimeline6(String uid, String query, int page, int offset, int count);
    public Timeline fetchTimeline7(AccountInfo account, String uid, int page);
    public Timeline fetchTimeline8(AccountInfo account, String uid, int page);

    public BlacklistPage fetchBlacklistPage(AccountInfo account, int page, int count);
    public MessageList2 fetchMessages(AccountInfo account, String uid, String sinceId, String maxId, int count);
    /**
     * Parameter names use underscores here, unlike the rest of the interface.
     */
    public UploadResult fetchUploadResult(AccountInfo account,
    				  String biz_pic_ids, String save_filename, String item_id, String ext,String businessType,
    				  String title, String desc,PageInfo pageInfo);
    public XmlResponse fetchXmlResponse(AccountInfo account, String title, String desc, int page, int count,  String title2, String extra);
    public WeiboSendResult updateRemark(Context context, AccountInfo account, String url, String query);
    /**
     * Takes a Context rather than an account, as sendCrashLog does.
     */
    public WeiboSendResult uploadLog(Context context, boolean val);
    public WeiboSendResult follow(AccountInfo account,String baseUrl, String itemId, PageInfo PageInfo, String transferStr , String text);
    public WeiboSendResult updateProfileFields(AccountInfo account,List params);
    /**
     * Callers pass a TransferCallback; EmptyProgressListener fills it with no-op methods when no
     * events are wanted.
     */
    public WeiboSendResult forwardMblog(AccountInfo account,String itemId, String siBlock, String postAction, String text, boolean isCheckinBiz, String checkinId, PageInfo pageInfo, TransferCallback transferCallback);
    public WeiboSendResult replyMblog(AccountInfo account,String itemId, String tabId, String categoryId, boolean isFetch, String friendId, PageInfo pageInfo, TransferCallback transferCallback);
    public WeiboSendResult sendCrashLog(Context context, String url);
    public SendResult sendAttachment(AccountInfo account, String senderId, String receiverId, String content, String fid, int width, int height, int duration, String extra);
    public WeiboSendResult fetchWeiboSendResult();
    public WeiboSendResult followTopic(AccountInfo account,int flag, String itemId);
    /**
     * Coordinates are doubles here, passed longitude first.
     */
    public WeiboSendResult fetchWeiboSendResult7(AccountInfo account, String itemId , 
    		double longtitude, double latitude, String text, String picUrisStr, String checkinId, String timelineId, String checkinList, 
    		boolean isSyncToQzone, boolean isKeepTopic, 
    		PageInfo pageInfo, TransferCallback transferCallback);
    /**
     * Takes double coordinates and also separate String postLatStr and postLonStr values, so both
     * forms must be supplied.
     */
    public WeiboSendResult sendMblog(AccountInfo account, String itemId,
    		double longtitude, double latitude,
            String text, String source, String titleStr,
            String imgUrisStr, String channelId, boolean isSyncQzone,
            boolean isKeepTopic, String extStr,
            String babyInfo, String postLatStr,
            String postLonStr, String poiInfo,
            PageInfo pageInfo, TransferCallback transferCallback);
    public WeiboSendResult replyComment(AccountInfo account, String text, String url , String itemId, String picIds, String extra, boolean isSyncToQzone, PageInfo pageInfo, TransferCallback transferCallback);
	/**
	 * Coordinates come as Strings with lng before lat, the reverse of fetchNearbyBlogResult.
	 */
	public WeiboSendResult fetchWeiboSendResult9(AccountInfo account,String text, String baseUrl , 
	    int type , String baidian, String babyId, String lng, String lat, String pagelink, 
	    String forward, String imgUrisStr, String endFlag, int pageCount);
	public NotificationList fetchNotificationList(AccountInfo account,int page, int count, String version);
	public ChatMessage fetchChatMessage(String url, String query, String token, String extra);
    /**
     * Page comes before the account here, while fetchCachedUserList2 takes the account first.
     */
    public CachedUserList fetchCachedUserList(int page, AccountInfo accountInfo, int count, int type);
    public CachedUserList fetchCachedUserList2(AccountInfo account, int page, int count);
    /**
     * Takes only a uid, no account.
     */
    public CachedUserList fetchCachedUserList3(String uid);
    public ContactList fetchContacts(AccountInfo account);
    public ContactList fetchContactList(AccountInfo account,PageInfo pageInfo, String url);

    /**
     * Account is the last parameter.
     */
    public FavoriteResult fetchFavoriteResult(int page, int count, boolean flag, String query, AccountInfo accountInfo);
	/**
	 * The ApiResult calls take a Context first; the account comes last in all but
	 * registerPushDevice, where it is fourth.
	 */
	public ApiResult fetchApiResult(Context context, String url, String query, int serverSign, AccountInfo accountInfo);
	public ApiResult fetchApiResult2(Context context, String url, String query, int serverSign, AccountInfo accountInfo, String filePath, String itemId, String type, long addtionId);
	public ApiResult registerPushDevice(Context context, String url, String deviceInfo, AccountInfo account, String accesstoken, String query);
	public ApiResult updatePushSettings(Context context, String url, String query, String extra, boolean flag, int serverSign, String resVersion, String startIndex, String boxId, AccountInfo accountInfo);
	public ApiResult fetchApiResult5(Context context, String url, String messageUUID, String extra, boolean needResend, AccountInfo accountInfo);
	public MessageList2 fetchConversation(AccountInfo account, String uid, String query, int stateId, int count);
	/**
	 * Takes a forced flag; fetchVersionInfoForced has no parameters.
	 */
	public VersionInfo fetchVersionInfo(boolean forced);
	public VersionInfo fetchVersionInfoForced();
	
	public PagedList fetchPagedList(AccountInfo account,String uid, String query, int page , int count);
    public String getCacheKey(Context context, String url, String query, String authorization);
    /**
     * In this overload the second String is a query; in the five-argument form it is a method,
     * followed by a speed-test flag, a callback and a func string.
     */
    public String downloadFile(String url, String query);
    public String downloadFile(String url, String method, boolean speedTest, TransferCallback transferCallback, String func);
    public String getUserAgent(Context context);
    public String readText5(String deviceId);
    public void setImageMode(String filePath);
    public void apply2(String deviceId, String requestToken);
    public void syncContacts(AccountInfo account);
    /**
     * The boolean calls from here report a single flag rather than a result model.
     */
    public boolean reportAdClick(AccountInfo account, AdItem info, String url);
    public boolean setFollowing(AccountInfo account, String id, int type);
    public boolean uploadContacts(AccountInfo account, String strText, TransferCallback listener);
    public boolean followUsers(AccountInfo account, String nextCursor, PageInfo pageInfo, String authCode);
    public boolean setPageFollowing(AccountInfo account, String authCode, boolean flag, String extra);
    /**
     * Takes eight Strings and no account.
     */
    public boolean reportClientInfo(String first, String second, String verificationId, String third, String fourth, String fifth, String sixth, String seventh);
    public boolean check7(Context context, String content);
    public boolean hasSameSignatures(Context context, String packageOrPath);
    public boolean setAccessToken(Context context, String authorization);
    public boolean setUserGroups(AccountInfo account, String filePath, String authorization);
    public boolean isHidden(AccountInfo account);
    public boolean requestUrl(AccountInfo account, String value);
    
    public PageInfo fetchPageInfo(AccountInfo account, String token);
    public PageInfo2 getPageInfo(AccountInfo account, String pageId);
    
    public HotWordList fetchHotWordList(AccountInfo account, int relationship, int categoryType, int nCount);
    
    public StringListResult fetchStringListResult(AccountInfo account, String type, String identify);
    public ListCard fetchListCard(AccountInfo account, String type, String nextCursor, int offset, int kFilterVerified, String version);
    /**
     * Coordinates are Strings with lat before lng.
     */
    public NearbyBlogResult fetchNearbyBlogResult(AccountInfo account, 
    		String lat, String lng, int relationship, int page, String query, String strValues);
    /**
     * Returns a FavoriteResult, the same type as the favorite calls.
     */
    public FavoriteResult saveSkin(AccountInfo account, String uid, String query);    
    public FavoriteResult fetchFavoriteResult3(AccountInfo account,String value);
    public PullConfig fetchPullConfig(AccountInfo account);
    public LogConfig fetchLogConfig(Context context);
    public GroupCategories fetchGroupCategories(AccountInfo account, boolean flag);
    public SpeedTestConfig fetchSpeedTestConfig(AccountInfo account);
    public GroupUserData fetchGroupUserData(AccountInfo account);
    public FavoriteResult fetchFavoriteResult4(AccountInfo account, String deviceId);
    public ProfileCounts fetchProfileCounts(AccountInfo account, String contactType);
    /**
     * Takes no parameters at all.
     */
    public AdInfo fetchAdInfo();
    public SearchResult fetchSearchResult(AccountInfo account);
    public QrCodeResult fetchQrCodeResult(AccountInfo account,String url, String query);
    public WeiboSendResult updateUserInfo(AccountInfo account,int like, String itemId, String bizKey, String type, int serverSign);
    public UnreadCounts fetchUnreadCounts(AccountInfo account);
    public SearchHotWordList fetchSearchHotWordList(AccountInfo account,String query,int offset, int count,String extra);

    public GroupListResult fetchGroupListResult(AccountInfo account, String gid);
    public WeiboSendResult deleteMessage(AccountInfo account,String gid, String value);
    public WeiboSendResult pinMblog(AccountInfo account,String gid);
    public WeiboSendResult fetchFriends(AccountInfo account);
    public WeiboSendResult removeFan(AccountInfo account,String value);
    public PicListCard fetchPicListCard(AccountInfo account, String containerid, String containerExt, int postion, int needvideo, String front_interval);
    
    public UserListResult fetchUserListResult(AccountInfo account);    
    public WeiboSendResult unblockUser(AccountInfo account,String gid);
    public WeiboSendResult share(AccountInfo account,String gid, String info);
    
    public WeiboSendResult addFavorite(AccountInfo account,String value, String extra);
    /**
     * Takes no version string, unlike fetchNotificationList.
     */
    public NotificationList fetchNotificationList2(AccountInfo account, int page,int count);
    public WeiboSendResult unpinMblog(AccountInfo account,String gid);
    public WeiboSendResult sendComment(AccountInfo account,String value, String extra);
    public WeiboSendResult deleteMblog(AccountInfo account,String value);

    public QueryResult fetchQueryResult(AccountInfo account, int type, String query, int page, String extra, int count, int offset, int flag);
    /**
     * Account is the third parameter, after uid and extra.
     */
    public UserPage fetchUserPage(String uid, String extra, AccountInfo account, int page, int count);
    public UserListCard fetchUserListCard(AccountInfo account,String containerId, String containerExt, int pageType, int count, String deviceToken);
    public FeedPage fetchFeedPage(AccountInfo account, String uid, int page, int count, int type);
    public MssResult fetchMssResult(AccountInfo account, String value);
    public WeiboSendResult deleteComment(AccountInfo account, String value, String extra, String query, String option);
    public WeiboSendResult unfollow(AccountInfo account, String value);
    public WeiboSendResult blockUser(AccountInfo account, String value);
    public WeiboSendResult removeFavorite(AccountInfo account, String value, String extra);
    public WeiboSendResult fetchWeiboSendResult29(AccountInfo account);
}
