/*
 * Exposes one lazily created key-value store named "welvovo" through static methods that take a
 * Context. It offers typed put and get overloads, bulk writes of the signed-in user or a visitor,
 * a device client id made once and kept, and a clock-based update check. Settings getters clamp
 * stored values into fixed ranges. getArrayVideoType and getExpterType turn a JSON array, given or
 * cached, into parallel name and id arrays and store the string for later calls. Every method goes
 * through sp(context), so the first Context passed decides the store that all later calls use.
 */
package welvovo.data;

import android.content.Context;
import android.os.Build;

import java.util.Random;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import welvovo.land.Json;
import welvovo.res.Res;

/**
 * Static access to the single "welvovo" store. The store is created lazily by whichever call comes
 * first.
 */
public class User {
	public static final String key_userId = "userId";
	public static final String key_userName = "userName";
	public static final String key_userPhone = "userPhone";
	public static final String key_userWbAccount = "userWbAccount";
	public static final String key_userPassword = "userPassword";
	public static final String key_weiboId = "weiboId";
	public static final String key_token = "token";
	public static final String key_tokenSecret = "tokenSecret";
	public static final String key_userClientId = "userClientId";
	public static final String key_updates = "updates";
	public static final String key_nextUpdateTime = "nextUpdateTime";
	public static final String key_registerPhone = "registerPhone";
	public static final String key_host = "host";
	public static final String key_videoType = "videoType";
	public static final String key_userEmail = "userEmail";
	public static final String key_weiboBinding = "isBinding";
	public static final String key_playVideoSort = "playVideoSort";
	public static final String key_showPhone = "showPhone";
	public static final String key_allAccount = "allAccount";
	public static final String key_pageCount = "pageCount";
	public static final String key_hostTimeOut = "hostTimeOut";
	public static final String key_quality = "quality";
	public static final String key_httpConnectionMode = "httpConnectionMode";
	public static final String key_imei = "imei";
	public static final String key_model = "model";
	public static final String key_sinaFriends = "sinaFriends";
	public static final String key_loginTyoe = "loginTyoe";
	public static final String key_ugcUserId = "ugcUserId";
	public static final String key_cbRecordPwd = "cbRecordPwd";
	public static final String key_yidongProty = "yidongProty";
	public static final String key_liantongProty = "liantongProty";
	public static final String key_dianxinProty = "dianxinProty";
	public static final String key_uniExpterType = "uniExpterType";
	/** 图片上传缓冲 **/
	public static final String key_imageUploadBuffer = "imageUploadBuffer";
	/** 视频上传缓冲 **/
	public static final String key_videoUploadBuffer = "videoUploadBuffer";

	private static MySP sp = null;

	/**
	 * Created on the first call only; later calls ignore their Context and reuse the cached store.
	 */
	private static MySP sp(Context context) {
		if (sp == null)
			sp = new MySP(context, "welvovo");
		return sp;
	}

	/**
	 * Each put overload forwards to the matching typed MySP writer and returns its result. The
	 * overload is chosen by the static type of v, so an Integer typed as Object goes to this
	 * version.
	 */
	public static boolean put(Context context, String key, Object v) {
		return sp(context).put(key, v);
	}

	public static boolean put(Context context, String key, boolean v) {
		return sp(context).putBoolean(key, v);
	}

	public static boolean put(Context context, String key, float v) {
		return sp(context).putFloat(key, v);
	}

	public static boolean put(Context context, String key, int v) {
		return sp(context).putInt(key, v);
	}

	public static boolean put(Context context, String key, long v) {
		return sp(context).putLong(key, v);
	}

	public static boolean put(Context context, String key, String v) {
		return sp(context).putString(key, v);
	}

	public static Object get(Context context, String key, Object dValue) {
		return sp(context).get(key, dValue);
	}

	public static boolean get(Context context, String key, boolean dValue) {
		return sp(context).getBoolean(key, dValue);
	}

	public static float get(Context context, String key, float dValue) {
		return sp(context).getFloat(key, dValue);
	}

	public static int get(Context context, String key, int dValue) {
		return sp(context).getInt(key, dValue);
	}

	public static long get(Context context, String key, long dValue) {
		return sp(context).getLong(key, dValue);
	}

	public static String get(Context context, String key, String dValue) {
		return sp(context).getString(key, dValue);
	}

	public static void putUser(Context context, int userId, String userName,
			String userPhone, String userPassword, String userWbAccount,
			int weiboBinding, String weiboId, String token, String tokenSecret,
			String userEmail, String ugcUserId, int loginTyoe) {
		// Writes each field as a separate call, storing the ids, binding flag and login type as
		// ints and the rest as strings.
		sp(context).putInt(key_userId, userId);
		sp(context).putString(key_userName, userName);
		sp(context).putString(key_userPhone, userPhone);
		sp(context).putString(key_userPassword, userPassword);
		sp(context).putString(key_userWbAccount, userWbAccount);
		sp(context).putInt(key_weiboBinding, weiboBinding);
		sp(context).putString(key_weiboId, weiboId);
		sp(context).putString(key_token, token);
		sp(context).putString(key_tokenSecret, tokenSecret);
		sp(context).putString(key_userEmail, userEmail);
		sp(context).putString(key_ugcUserId, ugcUserId);
		sp(context).putInt(key_loginTyoe, loginTyoe);
	}

	/** 游客 **/
	public static void putVisitor(Context context) {
		// The values -1 and 2 are the same defaults that getUserId and isWeiboBinding fall back
		// to, so a store holding neither key also reads as a visitor.
		sp(context).putInt(key_userId, -1);
		sp(context).putInt(key_weiboBinding, 2);
	}

	public static int getUserId(Context context) {
		return sp(context).getInt(key_userId, -1);
	}

	public static int isWeiboBinding(Context context) {
		return sp(context).getInt(key_weiboBinding, 2);
	}

	/** @return 设备唯一ID **/
	public static String getUserClientId(Context context) {
		String userClientId = sp(context).getString(key_userClientId, null);
		if (userClientId == null) {
			// nextInt(900000) yields 0 to 899999, which the modulo leaves unchanged, so the suffix
			// always has six digits from 100000 to 999999; a draw of 42 gives the model name
			// followed by "-100042". The value is stored, and later calls return it as is.
			userClientId = Build.MODEL
					+ "-"
					+ Integer.toString(100000 + new Random().nextInt(900000)
							% 900000);
			sp(context).putString(key_userClientId, userClientId);
		}
		return userClientId;
	}

	/** @return 更新 true:需要更新, false:不更新 **/
	public static boolean isUpdates(Context context) {
		boolean isUpdates = false;
		// Only client modes 10, 15, 20, 25 and 30 can report that an update is due; any other mode
		// returns false.
		switch (Public.CLIENT_MODE) {
		case 10:
		case 15:
		case 20:
		case 25:
		case 30:
			long lastUpdates = sp(context).getLong(key_updates, 0);
			long nowTime = System.currentTimeMillis();
			// The interval defaults to one hour, 3,600,000 ms. With the default last time of 0,
			// the first check is true. If the last update was 1,000,000 ms ago, that is under the
			// interval, so the result is false. Nothing here writes key_updates.
			long nextUpdateTime = get(context, key_nextUpdateTime, 1000L * 60 * 60);
			if (lastUpdates < nowTime - nextUpdateTime)
				isUpdates = true;
			break;
		default:
			break;
		}
		return isUpdates;
	}

	/** @return Object[String[], int[]] **/
	public static Object[] getArrayVideoType(Context context, String json) {
		// A non-null argument is used first, and only a null argument falls back to the cached
		// string. An empty or unparsable array falls through to the resource arrays below.
		if (json != null || (json = get(context, key_videoType, null)) != null) {
			JSONArray videoTypes = Json.doJSONArray(json);
			if (videoTypes != null) {
				int size = videoTypes.size();
				if (size > 0) {
					String[] videoTypeNames = new String[size];
					int[] videoTypeIds = new int[size];
					for (int i = 0; i < size; i++) {
						// Each element is reparsed from its own JSON text. A missing field throws
						// NullPointerException, and a non-numeric id throws NumberFormatException.
						JSONObject j = (JSONObject) JSONValue
								.parse(((JSONObject) videoTypes.get(i))
										.toJSONString());
						videoTypeNames[i] = j.get("videoTypeName").toString();
						videoTypeIds[i] = Integer.parseInt(j.get("videoType")
								.toString());
					}
					// json is non-null in this branch, so the string used, whether passed or
					// cached, is always saved as the new cache.
					if (json != null)
						put(context, key_videoType, json);
					return new Object[] { videoTypeNames, videoTypeIds };
				}
			}
		}
		// The two resource arrays are returned as the parallel name and id lists and are taken to
		// line up by index.
		String[] videoTypeNames = context.getResources().getStringArray(
				Res.array("welvovo_videoSort", context.getPackageName()));
		int[] videoTypeIds = context.getResources().getIntArray(
				Res.array("welvovo_videoSortInt", context.getPackageName()));
		return new Object[] { videoTypeNames, videoTypeIds };
	}

	/** @return Object[String[], int[]] **/
	public static Object[] getExpterType(Context context, String json) {
		// Follows the same flow as getArrayVideoType, using the expertAreaName and expertAreaId
		// fields and the key_uniExpterType cache, but it falls back to a pair of empty arrays.
		if (json != null || (json = get(context, key_uniExpterType, null)) != null) {
			JSONArray videoTypes = Json.doJSONArray(json);
			if (videoTypes != null) {
				int size = videoTypes.size();
				if (size > 0) {
					String[] videoTypeNames = new String[size];
					int[] videoTypeIds = new int[size];
					for (int i = 0; i < size; i++) {
						JSONObject j = (JSONObject) JSONValue
								.parse(((JSONObject) videoTypes.get(i))
										.toJSONString());
						videoTypeNames[i] = j.get("expertAreaName").toString();
						videoTypeIds[i] = Integer.parseInt(j.get("expertAreaId")
								.toString());
					}
					if (json != null)
						put(context, key_uniExpterType, json);
					return new Object[] { videoTypeNames, videoTypeIds };
				}
			}
		}
		String[] videoTypeNames = new String[0];
		return new Object[] { videoTypeNames, new int[0] };
	}

	/** 默认10条/页 **/
	public static int getPageCount(Context context) {
		int pageCount = 10;
		pageCount = sp(context).getInt(key_pageCount, pageCount);
		// Stored values outside 10 to 200 reset to 10: 50 is kept, and 300 becomes 10.
		if (pageCount < 10 || pageCount > 200)
			pageCount = 10;
		return pageCount;
	}

	/** 获取host连接超时 **/
	public static int getHostTimeOut(Context context) {
		int timeOut = 60000;
		timeOut = sp(context).getInt(key_hostTimeOut, timeOut);
		// The accepted range is 10000 to 300000; anything else, such as 5000, gives 60000.
		if (timeOut < 10000 || timeOut > 300000)
			timeOut = 60000;
		return timeOut;
	}

	/** 获取图片压缩质量 **/
	public static int getQuality(Context context) {
		int quality = 40;
		quality = sp(context).getInt(key_quality, quality);
		// Quality below 10 or above 100 falls back to 40.
		if (quality < 10 || quality > 100)
			quality = 40;
		return quality;
	}

	/** 获取网络链接模式 **/
	public static int getHttpConnectionMode(Context context) {
		int mode = 0;
		mode = sp(context).getInt(key_httpConnectionMode, mode);
		// Only modes 0, 1 and 2 are accepted; any other stored value becomes 0.
		if (mode < 0
				|| mode > 2)
			mode = 0;
		return mode;
	}
}
