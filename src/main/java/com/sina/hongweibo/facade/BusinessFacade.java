/*
 * Gives the rest of the app one process-wide entry point to its data loaders, caches and
 * background services. getInstance lazily builds a single instance from the application context,
 * and the constructor creates every loader once, so all callers share the same loader objects and
 * any state they hold. Most methods forward their arguments unchanged to one loader and return its
 * result. A few add a step, such as choosing a coordinate or fallback query, filtering an invalid
 * cached user, stamping the hotword fetch time or filling empty defaults, while the start methods
 * launch WeiboService or DownloadManager through explicit intents.
 */
package com.sina.hongweibo.facade;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.hongweibo.business.AttitudePicCache;
import com.sina.hongweibo.business.BlogDataLoader;
import com.sina.hongweibo.business.ContactCache;
import com.sina.hongweibo.business.DownloadManager;
import com.sina.hongweibo.business.FanListLoader;
import com.sina.hongweibo.business.FanManager;
import com.sina.hongweibo.business.FollowGroupRepository;
import com.sina.hongweibo.business.FollowedUrlLoader;
import com.sina.hongweibo.business.FriendCache;
import com.sina.hongweibo.business.GroupListCache;
import com.sina.hongweibo.business.HotwordCache;
import com.sina.hongweibo.business.InterestManager;
import com.sina.hongweibo.business.LocationFetcher;
import com.sina.hongweibo.business.MessageCache;
import com.sina.hongweibo.business.MessageCache2;
import com.sina.hongweibo.business.MessageRecordCache;
import com.sina.hongweibo.business.NearbyBlogLoader;
import com.sina.hongweibo.business.NoticeCacheLoader;
import com.sina.hongweibo.business.PageLoader;
import com.sina.hongweibo.business.PoiLoader;
import com.sina.hongweibo.business.SkinLoader;
import com.sina.hongweibo.business.SquareLoader;
import com.sina.hongweibo.business.UserInfoCache;
import com.sina.hongweibo.business.UserInfoLoader;
import com.sina.hongweibo.business.UserManager;
import com.sina.hongweibo.business.WeiboService;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.AttitudeList;
import com.sina.hongweibo.model.CardList;
import com.sina.hongweibo.model.CommentList;
import com.sina.hongweibo.model.ContactList;
import com.sina.hongweibo.model.FeedChannel;
import com.sina.hongweibo.model.FriendResponse;
import com.sina.hongweibo.model.GroupCategories;
import com.sina.hongweibo.model.GroupListXml;
import com.sina.hongweibo.model.GroupUserData;
import com.sina.hongweibo.model.HotWord;
import com.sina.hongweibo.model.ItemList;
import com.sina.hongweibo.model.ItemListResult;
import com.sina.hongweibo.model.MessageList;
import com.sina.hongweibo.model.MessageList2;
import com.sina.hongweibo.model.NotificationItem;
import com.sina.hongweibo.model.NearbyBlogResult;
import com.sina.hongweibo.model.NotificationList;
import com.sina.hongweibo.model.NotificationItem2;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.SearchResult;
import com.sina.hongweibo.model.Timeline;
import com.sina.hongweibo.model.UserInfo;
import com.sina.hongweibo.model.UserProfile;
import com.sina.hongweibo.model.XmlInfoList;
import com.sina.hongweibo.model.XmlInfoList2;
import com.sina.hongweibo.model.XmlResponse;
import com.sina.hongweibo.model.ContactMatch;
import com.sina.hongweibo.group.GroupCommand;

import java.util.List;
import java.util.Observer;

public class BusinessFacade {
    /**
     * The shared instance, assigned only in getInstance.
     */
    private static BusinessFacade gInstance = null;

    /**
     * Always an application context, because the private constructor is called only from
     * getInstance with getApplicationContext.
     */
    private Context mContext;

    /**
     * Blog loader behind sendStatus, sendStatusEx, getAtMeBlogs and hasAtMeBlogsCache.
     */
    private BlogDataLoader statusManager;

    /**
     * GroupListCache behind getTimeline and getTimelineFiltered.
     */
    private GroupListCache voteManager;

    /**
     * HotwordCache behind loadPhotos, loadFavorites and deleteAttachment.
     */
    private HotwordCache searchManager;

    /**
     * UserInfoCache behind the mention loaders, findDraft, searchUsers, loadUsersPage and the
     * recent or home user save methods.
     */
    private UserInfoCache dmManager;

    /**
     * UserManager behind login and refreshToken.
     */
    private UserManager timelineCache;

    /**
     * MessageCache2 behind loadMessages, deleteMessage and hasMessageCache.
     */
    private MessageCache2 trendManager;

    /**
     * SquareLoader behind getSearchResult.
     */
    private SquareLoader favoriteManager;

    /**
     * SkinLoader behind getUser.
     */
    private SkinLoader followManager;

    /**
     * FanListLoader behind loadTopics.
     */
    private FanListLoader groupManager;

    /**
     * UserInfoLoader behind loadNearby; stopImageLoader stops its locator.
     */
    private UserInfoLoader imageLoader;

    /**
     * NearbyBlogLoader used by loadReplies, a separate instance from the one loadComments uses, so
     * stopBackgroundSync calls stopLocator only on this one.
     */
    private NearbyBlogLoader backgroundSync;

    /**
     * NearbyBlogLoader used by loadComments and stopped by stopForegroundSync.
     */
    private NearbyBlogLoader foregroundSync;

    /**
     * PoiLoader behind getPoi and getPoiByKeyword.
     */
    private PoiLoader profileManager;

    /**
     * FollowedUrlLoader behind subscribe.
     */
    private FollowedUrlLoader listManager;

    /**
     * FollowGroupRepository behind getForum, convertGroup, getNearbyList and saveNearby.
     */
    private FollowGroupRepository geoManager;

    /**
     * MessageCache behind loadAtMeList, loadCommentMessages, deleteComment and the two comment
     * cache checks.
     */
    private MessageCache settingsManager;
    
    /**
     * NoticeCacheLoader behind getNotices, hasNoticeCache and updateNoticeCache.
     */
    private NoticeCacheLoader audioManager;
    
    /**
     * InterestManager behind getFavorites.
     */
    private InterestManager draftManager;
    
    /**
     * ContactCache behind hasLocalData, getLocalData, saveLocalData and uploadPhoto.
     */
    private ContactCache localDataManager;
    
    /**
     * LocationFetcher behind getLocation; stopUpload releases it.
     */
    private LocationFetcher uploadManager;

    /**
     * FriendCache behind every emotion method, from getEmotions to getEmotionCount.
     */
    private FriendCache contactManager;

    /**
     * FanManager behind the fan, follow and blacklist methods from addFanList through likeComment.
     */
    private FanManager commentManager;
    
    /**
     * MessageRecordCache behind getMessages, saveMessages, clearMessages and saveFilter.
     */
    private MessageRecordCache locationManager;
    
    /**
     * AttitudePicCache behind getAccount and saveAccount.
     */
    private AttitudePicCache photoManager;
    
    /**
     * PageLoader behind saveTag and loadTag.
     */
    private PageLoader feedbackManager;
    
    /**
     * 获取BusinessFacade实例的构造方法
     * 
     * @param context
     */
    private BusinessFacade(Context context) {
        // Builds every loader eagerly in one place; the loaders that take a context all receive
        // the application context handed in by getInstance.
        mContext = context;
        statusManager = new BlogDataLoader();
        voteManager = new GroupListCache();
        searchManager = new HotwordCache();
        dmManager = new UserInfoCache();
        timelineCache = new UserManager();
        trendManager = new MessageCache2();
        favoriteManager = new SquareLoader();
        followManager = new SkinLoader();
        groupManager = new FanListLoader();
        imageLoader = new UserInfoLoader(mContext);
        foregroundSync = new NearbyBlogLoader(mContext);
        backgroundSync = new NearbyBlogLoader(mContext);
        profileManager = new PoiLoader();
        listManager = new FollowedUrlLoader();
        geoManager = new FollowGroupRepository();
        settingsManager = new MessageCache();
        audioManager = new NoticeCacheLoader();
        uploadManager = new LocationFetcher(mContext);
        draftManager = new InterestManager();
        localDataManager = new ContactCache();
        commentManager = new FanManager();
        contactManager = new FriendCache(context);
        locationManager = new MessageRecordCache(mContext);
        photoManager = new AttitudePicCache(mContext);
        feedbackManager = new PageLoader();
    }

    /**
     * 获取BusinessFacade实例
     * 
     * @param ctx
     */
    public synchronized static BusinessFacade getInstance(Context ctx) {

        // Created on the first call only; later calls return that instance and ignore ctx. The
        // synchronized method stops two threads from building two instances, and a null ctx on the
        // first call throws NullPointerException.
        if (gInstance == null) {
            // 使用Application的Context
            gInstance = new BusinessFacade(ctx.getApplicationContext());
        }

        return gInstance;
    }

    // 获取微博
    public Timeline sendStatus(Context context, AccountInfo account,
            String userId, String lastStatusId, int count, String sourceId,
            int type, String page, boolean update) {
        // Forwards to BlogDataLoader.getBlogs with the caller's context and paging arguments
        // unchanged.
        return statusManager.getBlogs(context, account, userId, lastStatusId,
                count, sourceId, type, page, update);
    }

    public Timeline sendStatusEx(Context context, AccountInfo account,
            String userId, String lastStatusId, int count, String sourceId,
            int type, String page, boolean updateCache,boolean openLocalNetwork) {
        // Like sendStatus, but it calls getBlogsOrLocal and adds the updateCache and
        // openLocalNetwork flags.
        return statusManager.getBlogsOrLocal(context, account, userId, lastStatusId,
                count, sourceId, type, page, updateCache,openLocalNetwork);
    }

    public GroupCategories getTimeline(AccountInfo account, boolean update) {
        // Uses the stored application context rather than a caller context, as getTimelineFiltered
        // and getSearchResult also do.
        return voteManager.loadGroups(account, mContext, update);
    }
    
    public GroupCategories getTimelineFiltered(AccountInfo account, boolean update, boolean openLocalNetwork) {
        return voteManager.loadGroupsAndSave(account, mContext, update,openLocalNetwork);
    }

    /**
     * 获取搜索页面单条热词
     */
    public Object[] loadPhotos(Context context, AccountInfo accountInfo,
            int lastItemCount, int requestItemCount, int type, String update) {
        // HotwordCache.enabled and lastFetchTime are static and shared across the process. The
        // first call after the flag is set records the current time and clears the flag, and later
        // calls leave the timestamp alone until the flag is set again.
        if (HotwordCache.enabled) {
            HotwordCache.lastFetchTime = System.currentTimeMillis();
            HotwordCache.enabled = false;
        }
        return searchManager.loadHotwords(context, accountInfo, lastItemCount, type, update);
    }
    
    /**
     * 获取搜索页面话题列表
     */
    public Object[] loadTopics(Context context, String searchResults, boolean update) {
        // The result comes from FanListLoader.loadFans, with the search string and update flag
        // passed through.
        return groupManager.loadFans(context, searchResults, update);
    }

    /**
     * 按坐标加载附近列表，坐标无效时按普通方式加载
     */    
    public XmlResponse loadNearby(Context context, AccountInfo accountInfo,
            int groups, double latitude, double longitude,
            int position, String position1, String position2) {
        // Both coordinates must be strictly positive to use the coordinate query: (30.5, 114.3)
        // calls fetchUserInfoAt, while (0, 114.3) or any negative value falls back to
        // fetchUserInfo. NaN fails every comparison, so a NaN coordinate takes the coordinate
        // branch.
        if (!(latitude <= 0) && !(longitude <= 0)) {
            return imageLoader.fetchUserInfoAt(context.getApplicationContext(),
                    accountInfo, latitude, longitude, groups, position,
                    position1, position2);
        } else {
            return imageLoader.fetchUserInfo(context.getApplicationContext(),
                    accountInfo, groups, position, position1, position2);
        }
    }

    public NearbyBlogResult loadComments(Context context,
            AccountInfo accountInfo, int groups, int position,
            boolean isLocation, boolean position1, String position2,
            String position3, String position4) {
        // Hands the foreground loader the application context rather than the caller's context.
        return foregroundSync.getNearbyBlogs(
                context.getApplicationContext(), accountInfo, groups, position,
                isLocation, position1, position2, position3, position4);
    }

    public NearbyBlogResult loadReplies(Context context,
            AccountInfo accountInfo, int groups, int position, boolean cache,
            String position2, String position3, String position4) {
        // Uses backgroundSync, a different instance from loadComments, so the two requests keep
        // separate loaders.
        return backgroundSync.fetchNearbyBlogs(context.getApplicationContext(),
                accountInfo, groups, position, cache, position2, position3,
                position4);
    }
    
    /**
     * 收藏页的本地缓存加载
     */
    public Object[] loadFavorites(Context context, AccountInfo account, int groups, String position) {
        // Reads cached topics from HotwordCache, passing groups and position through.
        return searchManager.loadCachedTopics(context, account, groups,
                position);
    }

    /**
     * 保存热词到本地缓存
     * 
     * @param context
     * @param item
     */
    public boolean deleteAttachment(Context context, AccountInfo account,
            HotWord item) {
        // Stores the hot word through HotwordCache.saveTopic and returns that call's success flag.
        return searchManager.saveTopic(context, account, item);
    }

    public Object[] loadMentions(Context context, AccountInfo account,
            int offset, String action) {
        // Recent users come from UserInfoCache.loadRecentUsers; loadNewMentions reads the home
        // users instead.
        return dmManager.loadRecentUsers(context, account, offset, action);
    }

    public Object[] loadNewMentions(Context context, AccountInfo account,
            int offset, String action) {
        return dmManager.loadHomeUsers(context, account,
                offset, action);
    }

    /**
     * 从本地缓存中查找用户，结果无效时返回null
     */
    public UserInfo findDraft(Context context, AccountInfo account,
            String local, String name) {
        UserInfo draft = dmManager.findUser(context, account, local, name);

        // A cached user with a null or empty uid counts as missing, so callers get either null or
        // a user with a uid.
        return (draft == null || TextUtils.isEmpty(draft.uid)) ? null : draft;
    }

    public Object[] searchUsers(Context context, AccountInfo account,
            String condition) {
        return dmManager.searchUsers(context, account, condition);
    }
    
    public Object[] loadUsersPage(Context context, AccountInfo account,
            String id, int groups, int position) {
        return dmManager.loadUsersPage(context, account, id, groups, position);
    }
    
    /**
     * 保存账户登录的用户到本地缓存
     * @param recentUser
     */
    public boolean saveRecentUser(Context context, AccountInfo account,
            UserInfo recentUser) {
        // saveRecentUser and saveHomeUser store one user, and saveHomeUsers stores a whole
        // XmlInfoList2; each returns the cache's success flag.
        return dmManager.saveRecentUser(context, account, recentUser);
    }

    public boolean saveHomeUser(Context context, AccountInfo account,
            UserInfo homeUser) {
        return dmManager.saveHomeUser(context, account, homeUser);
    }
    
    public boolean saveHomeUsers(Context context, AccountInfo account,
            XmlInfoList2 homeUsers) {
        return dmManager.saveHomeUsers(context, account, homeUsers);
    }

    public AccountInfo login(Context context, String name, String userName, PageInfo pass) {
        // UserManager.login takes name and userName before the context, unlike this method's
        // parameter order.
        return timelineCache.login(name, userName, context, pass);
    }

    public AccountInfo refreshToken(Context context, AccountInfo accountInfo) {
        // Returns the AccountInfo produced by UserManager.refreshUser for the given account.
        return timelineCache.refreshUser(accountInfo, context);
    }

    public SearchResult getSearchResult(AccountInfo userInfo,
            boolean openLocalNetwork) {
        return favoriteManager.loadSquare(mContext, userInfo,openLocalNetwork);
    }

    public ItemList getFavorites(Context context, AccountInfo accountInfo, boolean openLocalNetwork) {
        // InterestManager.loadInterest supplies the result, with the local-network flag passed
        // through.
        return draftManager.loadInterest(context, accountInfo,openLocalNetwork);
    }
    
    public ItemListResult getUser(Context context, AccountInfo accountInfo, boolean isHD) {
        // SkinLoader.loadSkin supplies the result, with isHD passed unchanged.
        return followManager.loadSkin(context, accountInfo, isHD);
    }

	public XmlInfoList getPoi(Context context,
			AccountInfo accountInfo, double longitude, double latitude,
			int size, boolean isLocation) {
		// PoiLoader receives longitude before latitude, the same order as this method's
		// parameters.
		return profileManager.loadNearbyPois(context, accountInfo,
				longitude, latitude, size, isLocation);
	}

	public XmlInfoList getPoiByKeyword(Context context,
			AccountInfo accountInfo, double longitude, double latitude,
			int size, String keyword, boolean isLocation) {
		// The keyword is passed before size here, although this method's parameters list size
		// first.
		return profileManager.searchPois(context, accountInfo,
				longitude, latitude, keyword, size, isLocation);
	}
    
	public boolean subscribe(AccountInfo account, String callback, Observer task) {
	    // The Observer is handed to FollowedUrlLoader.load together with the account and callback
	    // string, and that call's boolean is returned.
	    return listManager.load(account, callback, task);
	}
    
    public void startVersionCheck(Context context, boolean showToast) {
        // Sets the static WeiboService.started flag before starting the service, as startSpeedTest
        // and startUserLog also do.
        WeiboService.started = true;
        Intent intent = new Intent().setClass(context, WeiboService.class);
        intent.setAction("com.sina.hongweibo.action.VERSION");
        // The key_auto_check extra is added only when showToast is true, so otherwise the service
        // sees it absent.
        if (showToast) {
            intent.putExtra("key_auto_check", true);
        }
        context.startService(intent);
    }
    public void startDownload(Context context, String url) {
        // Explicit intent to the app's DownloadManager service; the file name and display name are
        // fixed, so every download started here targets weibo.apk.
        Intent intent = new Intent().setClass(context, DownloadManager.class);
        intent.putExtra("key_download_uri", url);
        intent.putExtra("key_download_file_name",
                "weibo.apk");
        intent.putExtra("key_download_name",
                "weibo.apk");
        context.startService(intent);
    }
    
    public void startSpeedTest(Context context, AccountInfo userInfo) {
        WeiboService.started = true;
        Intent intent = new Intent().setClass(context, WeiboService.class);
        intent.setAction("com.sina.hongweibo.action.SPEED");
        // AccountInfo goes in as an extra, so it must be Parcelable or Serializable for putExtra
        // to accept it.
        intent.putExtra("key_user", userInfo);
        context.startService(intent);
    }
    
    public void startUserLog(Context context) {
        WeiboService.started = true;
        Intent intent = new Intent().setClass(context, WeiboService.class);
        intent.setAction("com.sina.hongweibo.action.USERLOG");
        context.startService(intent);
    }
    public void stopImageLoader() {
        if (imageLoader != null) {
            // Stops the locator of the loader used by loadNearby.
            imageLoader.stopLocator();
        }
    }
    public void stopBackgroundSync() {
        // Stops only the loadReplies loader; the one used by loadComments is left untouched.
        if (backgroundSync != null) {
            backgroundSync.stopLocator();
        }
    }
	public void stopForegroundSync() {
	    if (foregroundSync != null) {
	        foregroundSync.stopLocator();
        }
	}
	
	public GroupUserData getForum(AccountInfo account, boolean update, boolean maybe) {
		// Passes the stored context to FollowGroupRepository together with both flags.
		return geoManager.getFollowsAndGroups(
		        account, mContext, update, maybe);
	}

	public GroupListXml convertGroup(GroupCommand record) {
	    // Runs the group command through FollowGroupRepository and returns the resulting group
	    // list.
	    return geoManager.runGroupCommand(record);
	}
	
	public Timeline getAtMeBlogs(AccountInfo accountInfo, String sourceId, int count, int since_id,
	        int max_id, int page, boolean update) {
	    // Takes no caller context; the stored application context is used instead.
	    return statusManager.getAtMeBlogs(mContext.getApplicationContext(),
	            accountInfo, sourceId, count, since_id, max_id, page,
                    update);
	}

	public boolean hasAtMeBlogsCache(int sinceId) {
	    // Asks BlogDataLoader whether an at-me cache exists for sinceId, using the stored context.
	    return statusManager.hasAtMeCache(mContext, sinceId);
	}
    public MessageList loadAtMeList(AccountInfo accountInfo, String sourceId, int count,
            int since_id, int max_id, boolean update) {
        // Returns the MessageCache result directly, with all paging arguments passed unchanged.
        MessageList comments = settingsManager.loadAtMeList(mContext.getApplicationContext(), 
                accountInfo, sourceId, count, since_id, max_id, update);
        return comments;
    }
    
    public MessageList loadCommentMessages(AccountInfo accountInfo, int since_id,
            int max_id, int count, int sourceId,
            boolean shouldLoadMore) {
        MessageList msgList = settingsManager.loadCommentMessages(
                mContext.getApplicationContext(), 
                accountInfo, since_id, max_id, count, sourceId,
                shouldLoadMore);
        return msgList;
    }
    public boolean deleteComment(AccountInfo account,
            String posid, String ownerId, String threadId, String params,
            int page, int userID) {
        // Deletes through MessageCache with the stored context and returns its success flag.
        return settingsManager.deleteComment(mContext, account, posid,
                ownerId, threadId, params, page, userID);
    }

    public boolean hasAtMeCommentsCache(int sinceId) {
        return settingsManager.hasAtMeCache(mContext, sinceId);
    }
    public boolean hasCommentCache(int sinceId, int status) {
        return settingsManager.hasCommentCache(mContext, sinceId, status);
    }
    public NotificationList getNotices(AccountInfo account, String type, int since_id, int max_id, boolean isLocation) {
    	// Notices come from NoticeCacheLoader for the given type and id range.
    	return audioManager.getNotices(
    	        mContext.getApplicationContext(), account, type, since_id, max_id, isLocation);
    }
    public boolean hasNoticeCache() {
        return audioManager.hasNoticeCache(mContext);
    }
    public void updateNoticeCache(AccountInfo account, String url, NotificationItem2 cache) {
        // Writes the given notice item into the cache under the account and url.
        audioManager.updateNoticeCache(mContext, account, url, cache);
    }
    public MessageList2 loadMessages(AccountInfo accountInfo, String action, int max_id, int since_id,
            boolean isLocation) {
    	// max_id comes before since_id here, matching MessageCache2.loadMessages rather than the
    	// comment loaders above.
    	return trendManager.loadMessages(mContext, accountInfo, action, max_id, since_id, isLocation);
    }
    public boolean deleteMessage(AccountInfo accountInfo, String cache) {
        return trendManager.deleteMessage(mContext, accountInfo, cache);
    }
    public boolean hasMessageCache() {
        return trendManager.hasCache(mContext);
    }

	/**
	 * 获取地理位置信息，坐标无效时按普通方式获取
	 */
	public FriendResponse getLocation(Context context, AccountInfo account,
			double plat, double plng, int count, String lng) {
		// Same rule as loadNearby: only when both coordinates are above 0 is the point query used.
		// Otherwise, for example with plat -1, getNearbyUsers is called with the lng string
		// instead.
		if (!(plat <= 0) && !(plng <= 0)) {
			return uploadManager.getNearbyUsersAt(context.getApplicationContext(),
		        	        account, plat, plng, count);
		} else {
		    return uploadManager.getNearbyUsers(context.getApplicationContext(),
		                account, count, lng);
		}
	}
	
	public void stopUpload() {
		if (uploadManager != null) {
			// Releases the LocationFetcher used by getLocation.
			uploadManager.release();
		}
	}

    /**
     * 判断当前用户是否存在通讯录数据缓存
     * @param context
     * @param account
     */
    public boolean hasLocalData(Context context, AccountInfo account) {
        return localDataManager.hasContactCache(context, account);
    }

    /**
     * 读取当前用户通讯录缓存
     * @param context
     * @param account
     */
    public ContactList getLocalData(Context context, AccountInfo account) {
        return localDataManager.loadContactCache(context, account);
    }

    /**
     * 更新当前用户通讯录缓存
     * @param context
     * @param account
     * @param contactList
     */
    public void saveLocalData(Context context, AccountInfo account, ContactList contactList) {
        // Replaces the account's cached contact list; hasLocalData and getLocalData go to the same
        // ContactCache instance.
        localDataManager.saveContactCache(context, account, contactList);
    }

	/**
	 * 获取通讯录信息
	 * @param context
	 * @param account
	 * @param info
	 * @param list
	 */
	public ContactList uploadPhoto(Context context, AccountInfo account,
			PageInfo info, String list) {
		// Fetches contacts through ContactCache.loadContacts, passing the page info and list
		// string through.
		return localDataManager.loadContacts(context, account, info, list);
	}
	    
	public List getNearbyList(AccountInfo account, Context context) {
		// Reads the follow list from FollowGroupRepository; saveNearby writes a list back through
		// the same repository.
		return geoManager.loadFollowList(account, context);
	}
	
    public boolean saveNearby(AccountInfo account, Context context, List result) {
    	return geoManager.updateUsers(account, context, result);
    }
    
    public boolean addFanList(Context context, AccountInfo account,
            List result, PageInfo info, String data) {
        // The raw List is copied into a UserInfo array, so an element of another type throws
        // ArrayStoreException and a null list throws NullPointerException.
        return commentManager.addFanUsers(context, account, 
                (UserInfo[]) result.toArray(new UserInfo[0]), info, data);
    }
    /**
     * 提交通讯录数据
     * @param context
     * @param account
     * @param list
     * @param info
     * @param data
     */
    public boolean addFanUserList(Context context, AccountInfo account,
            ContactMatch[] list, PageInfo info, String data) {
        // Submits matched contacts to FanManager.addFanUserList, with page info and data
        // unchanged.
        return commentManager.addFanUserList(context, account, list, info, data);
    }

	public boolean requestFollowById(Context context, AccountInfo account,
			String id, PageInfo info) {
		// Passes empty strings for the remaining three string arguments of requestFollow.
		return commentManager.requestFollow(context, account, id, "", info, "", "");
	}

	public boolean addFanUser(Context context, AccountInfo account,
			UserInfo user, PageInfo pageinfo) {
		// The shortest overload passes empty strings for both upload data and list; the
		// five-argument form fills only list with an empty string, and the six-argument form
		// passes both.
		return commentManager.addFanUser(context, account, user, pageinfo, "", "");
	}

	public boolean addFanUser(Context context, AccountInfo account,
			UserInfo user, PageInfo pageinfo, String upload_data) {
		return commentManager.addFanUser(context, account, user, pageinfo, upload_data, "");
	}

	public boolean addFanUser(Context context, AccountInfo account,
			UserInfo user, PageInfo pageinfo, String upload_data, String list) {
		return commentManager.addFanUser(context, account, user, pageinfo, upload_data, list);
	}
	
    public boolean addFanUserByInfo(Context context, AccountInfo account,
            UserProfile userProfile, PageInfo pageinfo) {
        // Follows from a UserProfile instead of a UserInfo.
        return commentManager.addFanUserByInfo(context, account, userProfile, pageinfo);
    }
    
    public boolean addFanUserWithMark(Context context, AccountInfo account,
            ContactMatch taginfo, PageInfo pageinfo, String upload_data) {
        return commentManager.addFanUserWithMark(context, account, taginfo, pageinfo, upload_data);
    }
    
    public boolean addFanUserWithMark(Context context, AccountInfo account, ContactMatch taginfo, PageInfo pageinfo) {
        // Same as the five-argument form, with empty upload data.
        return commentManager.addFanUserWithMark(context, account, taginfo, pageinfo, "");
    }

    public boolean addToBlacklist(Context context, AccountInfo account,
            String upload_data) {
        // Calls FanManager.addToBlacklist with the upload data.
        return commentManager.addToBlacklist(context, account, upload_data);
    }

    public boolean deleteReply(Context context, AccountInfo account,
            String upload_data) {
        // Calls FanManager.removeFromBlacklist with the upload data.
        return commentManager.removeFromBlacklist(context, account, upload_data);
    }
    
    public boolean reportComment(Context context, AccountInfo account,
            String upload_data) {
        // Calls FanManager.unfollow with the upload data.
        return commentManager.unfollow(context, account, upload_data);
    }
    
    public boolean likeComment(Context context, AccountInfo account,
            String upload_data) {
        // Calls FanManager.updateLocalFan with the upload data.
        return commentManager.updateLocalFan(context, account, upload_data);
    }
    public List getEmotions(Context context, String id) {
        // Queries emotions by id through FriendCache.
        return contactManager.queryEmotions(id);
    }
    public List getEmotionGroups(Context context, String id) {
        return contactManager.queryEmotionGroups(id);
    }
    public boolean removeEmotion(Context context, String id) {
        return contactManager.deleteEmotion(id);
    }
    public boolean isEmotionAvailable(Context context, String id) {
        return contactManager.hasEmotion(id);
    }
    /**
     * Inserts the emotion item and returns FriendCache's success flag.
     */
    public boolean addEmotion(Context context, NotificationItem emotion) {
        return contactManager.insertEmotion(emotion);
    }
    /**
     * Updates the sort value of the emotion with this id.
     */
    public boolean setEmotionSort(int id, int status) {
        return contactManager.updateEmotionSort(id, status);
    }
    public boolean removeEmotionEntry(Context context, NotificationItem emotion) {
        return contactManager.deleteEmotionEntry(emotion);
    }
	public int getEmotionCount(Context context, String groupId) {
		// Counts the emotions in the group through FriendCache.
		return contactManager.countEmotions(groupId);
	}
	public List getMessages(String userId, long begin, long end) {
		// Returns the records for userId between begin and end, as filtered by MessageRecordCache.
		return locationManager.filterRecords(userId, begin, end);
	}
	public void saveMessages(String userId, List list) {
		// A null list is skipped, so MessageRecordCache never receives null from this method.
		if (list != null) {
			locationManager.saveRecords(userId, list);
		}
	}
	public void clearMessages() {
		// Calls MessageRecordCache.reload.
		locationManager.reload();
	}
	public boolean saveFilter(FeedChannel channel) {
		// Inserts the channel as a record and returns the success flag.
		return locationManager.insertRecord(channel);
	}
	public AttitudeList getAccount() {
		// Loads the AttitudeList from AttitudePicCache; saveAccount writes one back through the
		// same cache.
		return photoManager.loadAttitudePic();
	}
	public void saveAccount(AttitudeList account) {
		photoManager.saveAttitudePic(account);
	}
	public void saveTag(Context context, AccountInfo account, String SourecId, CardList tag) {
		// Saves the card list through PageLoader; loadTag passes the same account and source id to
		// PageLoader.loadPage.
		feedbackManager.savePage(context, account, SourecId, tag);
	}
	public CardList loadTag(Context context, AccountInfo account, String SourecId) {
		return feedbackManager.loadPage(context, account, SourecId);
	}
}
