package com.sina.hongweibo.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Xml;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.crashlog.LogConfig;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.im.MssResult;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.AdInfo;
import com.sina.hongweibo.model.AdItem;
import com.sina.hongweibo.model.ApiErrorResult;
import com.sina.hongweibo.model.ApiResult;
import com.sina.hongweibo.model.AttitudeUserList;
import com.sina.hongweibo.model.BlacklistPage;
import com.sina.hongweibo.model.CachedUserList;
import com.sina.hongweibo.model.Card;
import com.sina.hongweibo.model.CardList;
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
import com.sina.hongweibo.util.AppUtils;
import com.sina.hongweibo.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

/**
 * The app's network API. Each call is one request to Constants.apiBaseUrl
 * ("/interface/f/ttt/v3/&lt;name&gt;.php") carrying the account's gsid, parsed by the model that it
 * returns. A failed connection is a NetworkException, an error answer (errno/errmsg) a
 * ServerException.
 */
public class NetEngine implements ContactsSession {
	private static final int TIMEOUT = 60000;
	private static final String UPLOAD_HOST = "http://upload.api.weibo.com/2/mss/";
	private static NetEngine instance;

	private final Context context;
	private String imageMode = "";
	private String accessToken;

	public NetEngine(Context context) {
		this.context = context;
	}

	public static synchronized ContactsSession getNetInstance(Context context) {
		if (instance == null) {
			instance = new NetEngine(context);
		}
		return instance;
	}

	// ---- requests ----

	private String get(String name, AccountInfo account, Object... params) {
		return send(name, account, false, null, null, null, params);
	}

	private String post(String name, AccountInfo account, Object... params) {
		return send(name, account, true, null, null, null, params);
	}

	/** A POST, multipart when a file is given; the file goes under the name fileKey. */
	private String send(String name, AccountInfo account, boolean post, String fileKey, String filePath,
			TransferCallback callback, Object... params) {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if (account != null) {
			pairs.add(new BasicNameValuePair("gsid", account.gsid));
			pairs.add(new BasicNameValuePair("s", AppUtils.computeSign(account.uid)));
		}
		pairs.add(new BasicNameValuePair("c", Constants.signKey));
		pairs.add(new BasicNameValuePair("from", Constants.accountAppId));
		pairs.add(new BasicNameValuePair("wm", Constants.channelCode));
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (params[i + 1] != null) {
				pairs.add(new BasicNameValuePair((String) params[i], String.valueOf(params[i + 1])));
			}
		}
		String url = name.startsWith("http") ? name : Constants.apiBaseUrl + "/interface/f/ttt/v3/" + name + ".php";
		HttpUriRequest request;
		if (!post) {
			request = new HttpGet(url + (url.indexOf('?') < 0 ? "?" : "&") + query(pairs));
		} else if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
			ProgressMultipartEntity entity = new ProgressMultipartEntity(callback != null ? callback : new EmptyProgressListener());
			Charset utf8 = Charset.forName("UTF-8");
			for (NameValuePair pair : pairs) {
				try {
					entity.addPart(pair.getName(), new StringBody(pair.getValue(), utf8));
				} catch (IOException e) {
					throw new NetworkException(e);
				}
			}
			entity.addPart(fileKey, new FileBody(new File(filePath)));
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(entity);
			request = httpPost;
		} else {
			HttpPost httpPost = new HttpPost(url);
			try {
				httpPost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
			} catch (IOException e) {
				throw new NetworkException(e);
			}
			request = httpPost;
		}
		if (callback != null) {
			callback.onStart(name);
		}
		String text = new String(execute(request), Charset.forName("UTF-8"));
		if (text.contains("<errno>") || text.startsWith("{\"errno\"")) {
			if (callback != null) {
				callback.onFailure(name);
			}
			throw new ServerException(new ApiErrorResult(text));
		}
		if (callback != null) {
			callback.onFinish(name);
		}
		return text;
	}

	/** Runs the request, aborting it when it takes longer than TIMEOUT. */
	private byte[] execute(HttpUriRequest request) {
		RequestHolder holder = new RequestHolder(request);
		Timer timer = new Timer();
		timer.schedule(new AbortTask(holder), TIMEOUT);
		try {
			HttpResponse response = NetworkUtils.getHttpClient(context).execute(request);
			int code = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			if (code != Constants.httpOk || entity == null) {
				throw new NetworkException("HTTP " + code);
			}
			InputStream in = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new NetworkException(e);
		} finally {
			holder.aborted = true;
			timer.cancel();
		}
	}

	private static String query(List<NameValuePair> pairs) {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair pair : pairs) {
			try {
				sb.append(sb.length() == 0 ? "" : "&").append(pair.getName()).append('=')
						.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
			} catch (IOException e) {
				throw new NetworkException(e);
			}
		}
		return sb.toString();
	}

	/** Saves the file at url into dir (or to path when given) and returns its local path. */
	private String download(String url, String dir, String path, TransferCallback callback) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		File file = new File(!TextUtils.isEmpty(path) ? path : dir + "/" + AppUtils.md5(url + imageMode));
		if (file.exists() && file.length() > 0) {
			return file.getAbsolutePath();
		}
		if (callback != null) {
			callback.onStart(url);
		}
		byte[] data = execute(new HttpGet(TextUtils.isEmpty(imageMode) ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + "mode=" + imageMode));
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			throw new NetworkException(e);
		}
		if (callback != null) {
			callback.onProgress(100);
			callback.onFinish(file.getAbsolutePath());
		}
		return file.getAbsolutePath();
	}

	/** The flat tags of an answer, by name (the first of each). */
	private static Map<String, String> tags(String text) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(text));
			String tag = null;
			for (int type = parser.next(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					tag = parser.getName();
				} else if (type == XmlPullParser.TEXT && tag != null && !map.containsKey(tag)) {
					map.put(tag, parser.getText());
				} else if (type == XmlPullParser.END_TAG) {
					tag = null;
				}
			}
		} catch (Exception e) {
			throw new com.sina.hongweibo.exception.NetworkException2(text, e);
		}
		return map;
	}

	/** The signed-in account an answer describes, keeping the name and password it was signed in with. */
	private static AccountInfo account(String text, String name, String password) {
		Map<String, String> t = tags(text);
		AccountInfo account = new AccountInfo();
		account.uid = t.get("uid");
		account.gsid = t.get("gsid");
		account.token = t.get("token");
		account.tokenSecret = account.gsid;
		account.nick = t.get("nick");
		account.profileState = Integer.parseInt(t.getOrDefault("profilestate", "1"));
		account.loginType = Integer.parseInt(t.getOrDefault("logintype", "1"));
		account.portrait = t.get("portrait");
		account.gender = t.get("gender");
		account.location = t.get("location");
		account.username = name;
		account.password = password;
		return account;
	}

	/** The signed-in account, for the calls whose callers pass none. */
	private static AccountInfo current() {
		return AppState.currentConfig != null ? AppState.currentConfig : AppUtils.getUser(null);
	}

	private static WeiboSendResult result(String text) {
		return new WeiboSendResult(text);
	}

	// ---- sign-in and accounts ----

	public AccountInfo login(String name, String password, PageInfo pageInfo) {
		return account(post("login", null, "u", name, "p", password, "code", pageInfo == null ? null : pageInfo.code, "q", pageInfo == null ? null : pageInfo.query), name, password);
	}

	public AccountInfo fetchAccountInfo(AccountInfo account) {
		return account(post("login", null, "u", account.username, "p", account.password), account.username, account.password);
	}

	public UserInfo fetchUserInfo(AccountInfo account, String uid, String nick) {
		return new UserInfo(get("user", account, "uid", uid, "nick", nick));
	}

	public UserInfo fetchUserInfo2(AccountInfo account, String uid, String query, String extra, String cursor) {
		return fetchUserInfo(account, uid, query);
	}

	public UserInfo fetchUserInfo3(AccountInfo account, String uid, String query, boolean flag, String extra, String cursor) {
		return fetchUserInfo(account, uid, query);
	}

	public WeiboSendResult updateUserInfo(AccountInfo account, int like, String itemId, String bizKey, String type, int serverSign) {
		return result(send("updateuser", account, true, "pic", type, null, "gender", like, "nick", itemId,
				"location", bizKey, "province", serverSign));
	}

	public WeiboSendResult updateRemark(Context context, AccountInfo account, String url, String query) {
		return result(post("remark", account, "uid", url, "remark", query));
	}

	public boolean isHidden(AccountInfo account) {
		return "1".equals(tags(get("user", account, "uid", account.uid)).get("hidden"));
	}

	// ---- posts ----

	public WeiboSendResult sendMblog(AccountInfo account, String itemId, double longtitude, double latitude,
			String text, String source, String titleStr, String imgUrisStr, String channelId, boolean isSyncQzone,
			boolean isKeepTopic, String extStr, String babyInfo, String postLatStr, String postLonStr, String poiInfo,
			PageInfo pageInfo, TransferCallback transferCallback) {
		// itemId is the text, longtitude/latitude the place (sent when isKeepTopic: a place is attached),
		// text the picture's path
		return result(send("post", account, true, "pic", text, transferCallback, "content", itemId,
				"lat", isKeepTopic ? longtitude : null, "lon", isKeepTopic ? latitude : null, "filter", source,
				"visible", isKeepTopic ? null : "1", "pageid", extStr, "poi", babyInfo,
				"code", pageInfo == null ? null : pageInfo.code, "q", pageInfo == null ? null : pageInfo.query));
	}

	public WeiboSendResult fetchWeiboSendResult7(AccountInfo account, String itemId, double longtitude, double latitude,
			String text, String picUrisStr, String checkinId, String timelineId, String checkinList, boolean isSyncToQzone,
			boolean isKeepTopic, PageInfo pageInfo, TransferCallback transferCallback) {
		return result(post("post", account, "content", TextUtils.isEmpty(text) ? itemId : text));
	}

	public WeiboSendResult replyMblog(AccountInfo account, String itemId, String tabId, String categoryId,
			boolean isFetch, String friendId, PageInfo pageInfo, TransferCallback transferCallback) {
		// tabId is the post, categoryId the comment, isFetch whether to repost it too
		return result(send("comment", account, true, null, null, transferCallback, "id", tabId, "content", categoryId,
				"repost", isFetch ? "1" : "0"));
	}

	public WeiboSendResult replyComment(AccountInfo account, String text, String url, String itemId,
			String picIds, String extra, boolean isSyncToQzone, PageInfo pageInfo, TransferCallback transferCallback) {
		// url is the post, picIds the comment replied to, extra the reply
		return result(send("comment", account, true, null, null, transferCallback, "id", url, "cid", picIds,
				"content", extra, "repost", isSyncToQzone ? "1" : "0"));
	}

	public WeiboSendResult forwardMblog(AccountInfo account, String itemId, String siBlock, String postAction,
			String text, boolean isCheckinBiz, String checkinId, PageInfo pageInfo, TransferCallback transferCallback) {
		// itemId is the post reposted, text the words, isCheckinBiz whether to comment it too
		return result(send("repost", account, true, null, null, transferCallback, "id", itemId, "content", text,
				"comment", isCheckinBiz ? "1" : "0"));
	}

	public WeiboSendResult sendComment(AccountInfo account, String value, String extra) {
		return result(post("comment", account, "id", value, "content", extra));
	}

	public WeiboSendResult deleteMblog(AccountInfo account, String value) {
		return result(post("delpost", account, "id", value));
	}

	public WeiboSendResult deleteComment(AccountInfo account, String value, String extra, String query, String option) {
		// value and extra are the post's author and id, option the comment
		return result(post("delcomment", account, "id", extra, "cid", option));
	}

	public WeiboSendResult pinMblog(AccountInfo account, String gid) {
		return result(post("top", account, "id", gid, "on", "1"));
	}

	public WeiboSendResult unpinMblog(AccountInfo account, String gid) {
		return result(post("top", account, "id", gid, "on", "0"));
	}

	// ---- timelines ----

	private Timeline timeline(AccountInfo account, String kind, Object... params) {
		Object[] all = new Object[params.length + 2];
		all[0] = "kind";
		all[1] = kind;
		System.arraycopy(params, 0, all, 2, params.length);
		return new Timeline(get("timeline", account, all));
	}

	public Timeline fetchHomeTimeline(AccountInfo account, String uid, String query, int page, String cursor, int count, String extra) {
		// uid is the group ("1", empty or null: the home timeline), cursor the last id shown
		String gid = TextUtils.isEmpty(uid) || "1".equals(uid) ? null : uid;
		return timeline(account, "home", "gid", gid, "maxid", cursor, "count", count);
	}

	public Timeline fetchTimeline2(AccountInfo account, String responseHeadStr, int page, int count, int type) {
		return timeline(account, "mentions", "page", count, "count", type);
	}

	public Timeline fetchUserTimeline(AccountInfo account, String uid, int page, int count, int type, int flag) {
		return timeline(account, "user", "uid", uid, "page", count, "count", type);
	}

	public Timeline fetchTimeline7(AccountInfo account, String uid, int page) {
		return timeline(account, "all", "maxid", uid, "count", page);
	}

	public Timeline fetchTimeline8(AccountInfo account, String uid, int page) {
		return timeline(account, "mentions", "maxid", uid, "count", page);
	}

	public Timeline fetchTimeline(AccountInfo account, int type, int nCount, int sinceId, String maxId) {
		return timeline(account, "favourites", "page", nCount, "count", sinceId);
	}

	public Timeline fetchMblog(AccountInfo account, String itemIds, int type, String accountSign) {
		return timeline(account, "one", "id", itemIds);
	}

	public Timeline fetchTimeline6(String uid, String query, int page, int offset, int count) {
		// query is "search" (uid the words) or a hot list's type: 1 look around, 2 reposts, 8 comments
		if ("search".equals(query)) {
			return timeline(current(), "search", "q", uid, "page", offset, "count", count);
		}
		return timeline(current(), "hot", "type", query, "page", offset, "count", count);
	}

	public NearbyBlogResult fetchNearbyBlogResult(AccountInfo account, String lat, String lng, int relationship, int page,
			String query, String strValues) {
		return new NearbyBlogResult(get("timeline", account, "kind", "nearby", "lat", lat, "lon", lng, "page", relationship, "count", page));
	}

	public XmlResponse fetchXmlResponse(AccountInfo account, String title, String desc, int page, int count, String title2, String extra) {
		return new XmlResponse(get("users", account, "type", 3, "lat", title, "lon", desc, "page", page, "count", count));
	}

	public FriendResponse fetchFriendResponse(AccountInfo account, String uid, String extra, int count, String cursor) {
		return new FriendResponse(get("users", account, "type", 3, "lat", uid, "lon", extra, "count", count, "fmt", "json"));
	}

	public ProfileCounts fetchProfileCounts(AccountInfo account, String contactType) {
		return new ProfileCounts(get("counts", account, "id", contactType));
	}

	// ---- comments, reposts, likes ----

	public PagedList fetchPagedList(AccountInfo account, String uid, String query, int page, int count) {
		return new CommentList(get("comments", account, "id", query, "page", page, "count", count));
	}

	public CommentList fetchCommentList2(AccountInfo account, String id, int page, int count, int type) {
		return new CommentList(get("comments", account, "box", type, "page", page, "count", count));
	}

	public CommentList fetchCommentList(AccountInfo account, int sinceId, int maxId, int page, int count) {
		// sinceId is the box: 0 the comments received, 1 those written
		return new CommentList(get("comments", account, "box", sinceId, "page", maxId, "count", page));
	}

	public UserPage fetchUserPage(String uid, String extra, AccountInfo account, int page, int count) {
		return new UserPage(get("reposts", account, "id", uid, "page", page, "count", count, "fmt", "json"));
	}

	public AttitudeUserList fetchAttitudeUserList(int page, int count, String id, int type, int offset, int flag, AccountInfo account) {
		return new AttitudeUserList(get("likes", account, "id", id, "page", type, "count", flag));
	}

	public boolean reportAdClick(AccountInfo account, AdItem info, String url) {
		get("adclick", account, "info", url);
		return true;
	}

	// ---- favourites ----

	public WeiboSendResult addFavorite(AccountInfo account, String value, String extra) {
		return result(post("fav", account, "id", value));
	}

	public FavoriteResult fetchFavoriteResult3(AccountInfo account, String value) {
		return new FavoriteResult(post("fav", account, "id", value));
	}

	public FavoriteResult fetchFavoriteResult(int page, int count, boolean flag, String query, AccountInfo accountInfo) {
		// the likes read report: count is the newest like seen, flag the attitude bar's repost toggle
		return new FavoriteResult(post("likesread", accountInfo, "type", page, "since", count, "repost", flag ? "1" : "0",
				"favid", query));
	}

	public WeiboSendResult removeFavorite(AccountInfo account, String value, String extra) {
		return result(post("unfav", account, "id", extra));
	}

	// ---- follows, fans, blacklist, groups ----

	public WeiboSendResult follow(AccountInfo account, String baseUrl, String itemId, PageInfo PageInfo,
			String transferStr, String text) {
		return result(post("follow", account, "uid", baseUrl));
	}

	public boolean setFollowing(AccountInfo account, String id, int type) {
		return result(post(type == 1 ? "follow" : "unfollow", account, "uid", id)).isSuccess();
	}

	public boolean followUsers(AccountInfo account, String nextCursor, PageInfo pageInfo, String authCode) {
		return result(post("follow", account, "uid", nextCursor)).isSuccess();
	}

	public WeiboSendResult unfollow(AccountInfo account, String value) {
		return result(post("unfollow", account, "uid", value));
	}

	public WeiboSendResult removeFan(AccountInfo account, String value) {
		return result(post("removefan", account, "uid", value));
	}

	public WeiboSendResult blockUser(AccountInfo account, String value) {
		return result(post("block", account, "uid", value));
	}

	public WeiboSendResult unblockUser(AccountInfo account, String gid) {
		return result(post("unblock", account, "uid", gid));
	}

	public BlacklistPage fetchBlacklistPage(AccountInfo account, int page, int count) {
		return new BlacklistPage(get("users", account, "type", 2, "page", page, "count", count));
	}

	public QueryResult fetchQueryResult(AccountInfo account, int type, String query, int page, String extra, int count, int offset, int flag) {
		// type 0: those uid follows, 1: its fans; a search word (extra) looks through them
		return new QueryResult(get("users", account, "type", type, "uid", query, "q", extra, "page", offset, "count", flag));
	}

	public XmlInfoList2 fetchFollowsOrFans(AccountInfo account, int startSign, int range, int type) {
		return new XmlInfoList2(get("users", account, "type", startSign == 1 ? 1 : 0, "page", range, "count", type));
	}

	public XmlInfoList2 fetchHotUsers(String path, int type) {
		return new XmlInfoList2(get("users", current(), "type", 3, "count", type));
	}

	public XmlInfoList2 fetchRecommendedUsers(AccountInfo account) {
		return new XmlInfoList2(get("users", account, "type", 4));
	}

	public XmlInfoList2 searchUsers(AccountInfo account, String path) {
		return new XmlInfoList2(get("users", account, "type", 3, "q", path));
	}

	public XmlInfoList2 searchUsers(AccountInfo account, String path, int page, int count) {
		return new XmlInfoList2(get("users", account, "type", 3, "q", path, "page", page, "count", count));
	}

	public WeiboSendResult fetchFriends(AccountInfo account) {
		return result(get("users", account, "type", 0));
	}

	public GroupCategories fetchGroupCategories(AccountInfo account, boolean flag) {
		return new GroupCategories(get("groups", account, "fmt", "json"));
	}

	public GroupUserData fetchGroupUserData(AccountInfo account) {
		return new GroupUserData(get("groups", account));
	}

	public UserListResult fetchUserListResult(AccountInfo account) {
		return new UserListResult(get("users", account, "type", 0, "fmt", "json", "list", "user_list"));
	}

	public boolean setUserGroups(AccountInfo account, String filePath, String authorization) {
		return result(post("setgroups", account, "uid", filePath, "gids", authorization)).isSuccess();
	}

	public GroupListResult fetchGroupListResult(AccountInfo account, String gid) {
		return new GroupListResult(post("editgroup", account, "actions", gid, "fmt", "json"));
	}

	public CachedUserList fetchCachedUserList(int page, AccountInfo accountInfo, int count, int type) {
		return new CachedUserList(get("users", accountInfo, "type", 4, "category", page, "page", count, "count", type, "fmt", "json"));
	}

	public CachedUserList fetchCachedUserList2(AccountInfo account, int page, int count) {
		return new CachedUserList(get("users", account, "type", 4, "page", page, "count", count, "fmt", "json"));
	}

	public CachedUserList fetchCachedUserList3(String uid) {
		return new CachedUserList(get("users", current(), "type", 4, "ext", uid, "fmt", "json"));
	}

	public ContactList fetchContactList(AccountInfo account, PageInfo pageInfo, String url) {
		return new ContactList(get("users", account, "type", 0, "fmt", "json", "list", "contacts"));
	}

	public ContactList fetchContacts(AccountInfo account) {
		return new ContactList(get("users", account, "type", 0, "fmt", "json", "list", "contacts"));
	}

	public void syncContacts(AccountInfo account) {
		post("contacts", account);
	}

	/** Uploads the exported contacts file at strText. */
	public boolean uploadContacts(AccountInfo account, String strText, TransferCallback listener) {
		return result(send("contacts", account, true, "file", strText, listener)).isSuccess();
	}

	// ---- private messages ----

	public MessageList2 fetchMessages(AccountInfo account, String uid, String sinceId, String maxId, int count) {
		return new MessageList2(get("messages", account, "uid", uid, "sinceid", sinceId, "maxid", maxId, "count", count));
	}

	public MessageList2 fetchConversation(AccountInfo account, String uid, String query, int stateId, int count) {
		// the conversation with uid, or with query when uid is the account's own uid or session (the
		// messages tab passes its gsid, with no query, for all its messages)
		String with = uid != null && (uid.equals(account.uid) || uid.equals(account.gsid)) ? query : uid;
		return new MessageList2(get("messages", account, "uid", with, "page", stateId, "count", count));
	}

	public WeiboSendResult deleteMessage(AccountInfo account, String gid, String value) {
		return result(post("delmsg", account, "uid", gid, "mid", value));
	}

	/**
	 * Sends a private message; fid names an uploaded attachment ("file,piece"), or is null for text.
	 * ContactsSession has no slot for it, so MessageSender calls it by this name.
	 */
	public SendResult sendAttachment(AccountInfo account, String senderId, String receiverId, String content, String fid,
			int width, int height, int duration, String extra) {
		// MessageSender passes the conversation's uid as senderId and no receiver; when senderId is the account's own, receiverId is the recipient
		String to = senderId != null && !senderId.equals(account.uid) ? senderId : receiverId;
		return new SendResult(post("sendmsg", account, "uid", to, "content", content, "fid", fid, "width", width,
				"height", height, "duration", duration, "fmt", "json"));
	}

	public MssResult fetchMssResult(AccountInfo account, String value) {
		return new MssResult(get(UPLOAD_HOST + "meta", account, "fid", value, "access_token", accessToken));
	}

	// ---- topics, search, square, notices ----

	public HotWordList fetchHotWordList(AccountInfo account, int relationship, int categoryType, int nCount) {
		return new HotWordList(get("hotwords", account, "page", categoryType, "count", nCount));
	}

	public SearchHotWordList fetchSearchHotWordList(AccountInfo account, String query, int offset, int count, String extra) {
		return new SearchHotWordList(get("topics", account, "uid", query, "page", offset, "count", count));
	}

	public WeiboSendResult followTopic(AccountInfo account, int flag, String itemId) {
		return result(post("topic", account, "on", flag, "name", itemId));
	}

	public StringListResult fetchStringListResult(AccountInfo account, String type, String identify) {
		return new StringListResult(get("suggest", account, "q", type, "fmt", "json"));
	}

	public SearchResult fetchSearchResult(AccountInfo account) {
		return new SearchResult(get("square", account));
	}

	public ItemList fetchItemList(AccountInfo account, int nCount) {
		return new ItemList(get("interests", account, "count", nCount));
	}

	public ItemListResult fetchItemListResult(Context context, AccountInfo account) {
		return new ItemListResult(get("useritems", account));
	}

	public NotificationList fetchNotificationList(AccountInfo account, int page, int count, String version) {
		// version is the app key of the notices asked for (NoticeListActivity), or null for one row per app
		return new NotificationList(get("notices", account, "appkey", version, "page", page, "count", count, "fmt", "json"));
	}

	public NotificationList fetchNotificationList2(AccountInfo account, int page, int count) {
		return fetchNotificationList(account, page, count, null);
	}

	public CardList fetchCardList(AccountInfo account, String url, String subtitle, String action, String postData,
			String pageType, String direction, PageInfo pageInfo) {
		return new CardList(get("cards", account, "id", url, "q", subtitle, "nick", action, "fmt", "json"));
	}

	public GroupList fetchGroupList(AccountInfo account, String strBizId, String strBizExt, String path) {
		return new GroupList(get("pagedetail", account, "id", strBizId, "card", strBizExt, "fmt", "json"));
	}

	public Card fetchCard(AccountInfo account, int cardType, String title, String query, String userId) {
		return new Card(get("card", account, "type", cardType, "id", query, "fmt", "json"));
	}

	public MblogListCard fetchMblogListCard(AccountInfo account, String containerId, String containerExt, int pageType, int count, String deviceToken) {
		return new MblogListCard(get("card", account, "id", containerId, "card", containerExt, "page", pageType, "count", count, "fmt", "json"));
	}

	public UserListCard fetchUserListCard(AccountInfo account, String containerId, String containerExt, int pageType, int count, String deviceToken) {
		return new UserListCard(get("card", account, "id", containerId, "card", containerExt, "page", pageType, "count", count, "fmt", "json"));
	}

	public PageInfo fetchPageInfo(AccountInfo account, String token) {
		return new PageInfo(get("pageinfo", account, "id", token));
	}

	public PageInfo2 getPageInfo(AccountInfo account, String pageId) {
		return new PageInfo2(get("pageinfo", account, "id", pageId, "fmt", "json"));
	}

	public boolean setPageFollowing(AccountInfo account, String authCode, boolean flag, String extra) {
		return result(post("followpage", account, "id", authCode, "on", flag ? "1" : "0")).isSuccess();
	}

	public boolean requestUrl(AccountInfo account, String value) {
		get(value, account);
		return true;
	}

	public WeiboSendResult share(AccountInfo account, String gid, String info) {
		return result(post("share", account, "url", gid, "params", info));
	}

	public FavoriteResult saveSkin(AccountInfo account, String uid, String query) {
		return new FavoriteResult(post("skin", account, "id", uid, "value", query));
	}

	public AdInfo fetchAdInfo() {
		return new AdInfo(get("ad", current()));
	}

	public ChatMessage fetchChatMessage(String url, String query, String token, String extra) {
		return new ChatMessage(get("adcontent", current(), "type", url, "pos", query, "q", token));
	}

	public boolean reportClientInfo(String first, String second, String verificationId, String third, String fourth, String fifth,
			String sixth, String seventh) {
		post("clientinfo", null, "uid", first, "app", second, "platform", verificationId, "os", third, "net", fourth, "device", fifth);
		return true;
	}

	public UnreadCounts fetchUnreadCounts(AccountInfo account) {
		return new UnreadCounts(get("unread", account));
	}

	public XmlInfoList fetchXmlInfoList(Context context, AccountInfo account, double longitude, double latitude, String musicId, int type, int count) {
		return new XmlInfoList(get("poi", account, "lat", longitude, "lon", latitude, "q", musicId, "count", type, "start", count));
	}

	// ---- push, config, logs, version ----

	public LogConfig fetchLogConfig(Context context) {
		return new LogConfig(get("logconfig", current()));
	}

	public WeiboSendResult sendCrashLog(Context context, String url) {
		return result(post("crashlog", current(), "content", url));
	}

	public ApiResult fetchApiResult(Context context, String url, String query, int serverSign, AccountInfo accountInfo) {
		return new ApiResult(get("config", accountInfo, "app", url, "fmt", "json"));
	}

	public ApiResult fetchApiResult2(Context context, String url, String query, int serverSign, AccountInfo accountInfo,
			String filePath, String itemId, String type, long addtionId) {
		return new ApiResult(post("push", accountInfo, "app", url, "gdid", query, "type", serverSign, "fmt", "json"));
	}

	public ApiResult registerPushDevice(Context context, String url, String deviceInfo, AccountInfo account, String accesstoken, String query) {
		return new ApiResult(post("pushdevice", account, "app", url, "gdid", deviceInfo, "client", query, "fmt", "json"));
	}

	public ApiResult updatePushSettings(Context context, String url, String query, String extra, boolean flag, int serverSign,
			String resVersion, String startIndex, String boxId, AccountInfo accountInfo) {
		return new ApiResult(post("pushsettings", accountInfo, "app", url, "gdid", query, "on", flag ? 1 : 0,
				"flags", serverSign, "start", resVersion, "end", startIndex, "fmt", "json"));
	}

	public VersionInfo fetchVersionInfo(boolean forced) {
		return new VersionInfo(get("version", null, "v", AppUtils.getVersionName(context), "forced", forced ? 1 : 0));
	}

	public VersionInfo fetchVersionInfoForced() {
		return fetchVersionInfo(true);
	}

	public WeiboSendResult uploadLog(Context context, boolean val) {
		return result(post("uploadlog", current(), "today", val ? 1 : 0));
	}

	// ---- files, tokens ----

	public String downloadFile(String url, String query) {
		return download(url, query, null, null);
	}

	public String downloadFile(String url, String method, boolean speedTest, TransferCallback transferCallback, String func) {
		return download(url, method, func, transferCallback);
	}

	public String getUserAgent(Context context) {
		return Constants.appName + "/" + AppUtils.getVersionName(context) + " (Android)";
	}

	public String getCacheKey(Context context, String url, String query, String authorization) {
		return AppUtils.md5(url + "_" + query + "_" + authorization);
	}

	public void setImageMode(String filePath) {
		imageMode = filePath;
	}

	public boolean setAccessToken(Context context, String authorization) {
		accessToken = authorization;
		return true;
	}

	public boolean check7(Context context, String content) {
		AccountInfo account = current();
		return account != null && fetchAccountInfo(account) != null;
	}

	/**
	 * Whether the package (installed, by name; or the APK at that path) carries the same signatures
	 * as this app. No package, or no signatures on either side, is a refusal.
	 */
	public boolean hasSameSignatures(Context context, String packageOrPath) {
		PackageManager pm = context.getPackageManager();
		try {
			Signature[] own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			PackageInfo info = packageOrPath.contains("/") ? pm.getPackageArchiveInfo(packageOrPath, PackageManager.GET_SIGNATURES)
					: pm.getPackageInfo(packageOrPath, PackageManager.GET_SIGNATURES);
			return info != null && own != null && own.length > 0 && info.signatures != null
					&& new HashSet<Signature>(Arrays.asList(own)).equals(new HashSet<Signature>(Arrays.asList(info.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ---- not called by the app ----

	public CheckinTopic fetchCheckinTopic(AccountInfo account, String url) { return null; }
	public UploadResult fetchUploadResult(AccountInfo account, String biz_pic_ids, String save_filename, String item_id, String ext,
			String businessType, String title, String desc, PageInfo pageInfo) { return null; }
	/** More of the profile: params holds names and values in turn. */
	public WeiboSendResult updateProfileFields(AccountInfo account, List params) {
		return result(send("updateuser", account, true, null, null, null, params.toArray()));
	}
	public WeiboSendResult fetchWeiboSendResult() { return null; }
	public WeiboSendResult fetchWeiboSendResult9(AccountInfo account, String text, String baseUrl, int type, String baidian,
			String babyId, String lng, String lat, String pagelink, String forward, String imgUrisStr, String endFlag, int pageCount) { return null; }
	public WeiboSendResult fetchWeiboSendResult29(AccountInfo account) { return null; }
	public FavoriteResult fetchFavoriteResult4(AccountInfo account, String deviceId) { return null; }
	public ApiResult fetchApiResult5(Context context, String url, String messageUUID, String extra, boolean needResend, AccountInfo accountInfo) { return null; }
	public String readText5(String deviceId) { return null; }
	public void apply2(String deviceId, String requestToken) {}
	public ListCard fetchListCard(AccountInfo account, String type, String nextCursor, int offset, int kFilterVerified, String version) { return null; }
	public FeedPage fetchFeedPage(AccountInfo account, String uid, int page, int count, int type) { return null; }
	public PicListCard fetchPicListCard(AccountInfo account, String containerid, String containerExt, int postion, int needvideo, String front_interval) { return null; }
	public QrCodeResult fetchQrCodeResult(AccountInfo account, String url, String query) { return null; }
	public PullConfig fetchPullConfig(AccountInfo account) { return null; }
	public SpeedTestConfig fetchSpeedTestConfig(AccountInfo account) { return null; }
}
