/*
 * Helpers for the send queue. The public send methods check their required ids and get a copy of
 * the logged-in account. They then pass everything to the network engine from NetEngineFactory,
 * returning its WeiboSendResult or throwing NetworkException. The static EXIF routines reach
 * android.media.ExifInterface only through a ReflectionHelper: they read tag names from its static
 * fields and call getAttribute, setAttribute and saveAttributes by name, and changes reach the
 * file through the closing saveAttributes call. Other static helpers count and cut text length in
 * half-units, copy accounts and build a device-info footer, and getErrorCode turns a
 * ServerException into a numeric code.
 */
package com.sina.hongweibo.sendqueue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.PicInfo;
import com.sina.hongweibo.R;
import com.sina.hongweibo.WeiboApplication;
import com.sina.hongweibo.exception.NetworkException;
import com.sina.hongweibo.exception.ServerException;
import com.sina.hongweibo.model.AccountInfo;
import com.sina.hongweibo.model.ApiErrorResult;
import com.sina.hongweibo.model.PageInfo;
import com.sina.hongweibo.model.WeiboSendResult;
import com.sina.hongweibo.net.NetEngineFactory;
import com.sina.hongweibo.net.NetworkType;
import com.sina.hongweibo.net.NetworkUtils;
import com.sina.hongweibo.net.ReflectionHelper;
import com.sina.hongweibo.net.TransferCallback;
import com.sina.hongweibo.net.UploadParam;
import com.sina.hongweibo.util.AppUtils;

import java.io.IOException;

import sudroid.android.FileUtil;

public class SendHelper {
	/**
	 * Every send method uses this context to look up the network engine instance.
	 */
	private Context context;

	public SendHelper(Context context) {
		this.context = context;
	}

	/**
	 * Unlike the reply and forward methods, this checks no ids, so only a missing account stops
	 * it. The coordinates reach the engine both as doubles and as the lat/lng strings, and the
	 * engine call gets null in the slot between list and wm.
	 */
	public WeiboSendResult sendGeoMblog(String text, String picId,
			String target, double latitude, double longitude, String lat,
			String lng, String objectOfGeo, boolean download, boolean share,
			String visible, String list, String wm, String pageObject,
			PageInfo pageInfo, TransferCallback callback) {
		final AccountInfo user = getLoginUser();

		if (user == null) {
			throw new NetworkException("no user");
		}

		return NetEngineFactory.getInstance(context).sendMblog(user, text, latitude,
				longitude, picId, target, lat, lng, objectOfGeo, download,
				share, visible, list, null, wm, pageObject, pageInfo, callback);
	}

	/**
	 * Requires non-empty picId and target before the account lookup, so a bad call fails early.
	 * The engine receives target ahead of picId.
	 */
	public WeiboSendResult replyMblog(String text, String picId,
			String target, boolean download, String wm, PageInfo pageInfo,
			TransferCallback callback) {
		if (TextUtils.isEmpty(picId) || TextUtils.isEmpty(target)) {
			throw new NetworkException("MlbogId and MblogUid can not be null");
		}

		final AccountInfo user = getLoginUser();

		if (user == null) {
			throw new NetworkException("no user");
		}

		return NetEngineFactory.getInstance(context).replyMblog(user, target, picId,
				text, download, wm, pageInfo, callback);
	}

	/**
	 * All four of picId, target, list and wm must be non-empty, or NetworkException is thrown
	 * before any account lookup. The engine call takes them in the order target, picId, wm, list.
	 */
	public WeiboSendResult replyComment(String text, String picId,
			String target, String list, String wm, boolean cmt_ori,
			PageInfo pageInfo, TransferCallback callback) {

		if (TextUtils.isEmpty(picId) || TextUtils.isEmpty(target)
				|| TextUtils.isEmpty(list) || TextUtils.isEmpty(wm)) {
			throw new NetworkException(
					"MlbogId,MblogUid,cmtId and cmtUid can not be null");
		}

		final AccountInfo user = getLoginUser();

		if (user == null) {
			throw new NetworkException("no user");
		}

		return NetEngineFactory.getInstance(context).replyComment(user, target, picId,
				wm, list, text, cmt_ori, pageInfo, callback);
	}

	/**
	 * Same checks as replyMblog, but here picId goes to the engine ahead of target. The two
	 * parameter orders differ, so keep each as it is when editing either method.
	 */
	public WeiboSendResult forwardMblog(String text, String picId,
			String target, String lat, boolean share, String list,
			PageInfo pageInfo, TransferCallback callback) {
		if (TextUtils.isEmpty(picId) || TextUtils.isEmpty(target)) {
			throw new NetworkException("MlbogId and MblogUid can not be null");
		}

		final AccountInfo user = getLoginUser();

		if (user == null) {
			throw new NetworkException("no user");
		}

		return NetEngineFactory.getInstance(context).forwardMblog(user, picId, target,
				lat, text, share, list, pageInfo, callback);
	}

	/**
	 * Prefers a copy of AppState.currentConfig, so the request works on its own AccountInfo
	 * object. Only when that is null does it ask AppUtils.getUser(null). A null result makes every
	 * send method throw "no user".
	 */
	private AccountInfo getLoginUser() {
		AccountInfo user = cloneAccount(AppState.currentConfig);
		if (user == null) {
			user = AppUtils.getUser(null);
		}
		return user;
	}
	
	/**
	 * Constructs ExifInterface(path) by reflection. Any failure, including an IOException reading
	 * the file, is logged and yields null, which callers must check.
	 */
	public static Object createExifInterface(ReflectionHelper reflection, String path){
		Object exif = null;
		try {
			exif = reflection.newInstance("android.media.ExifInterface", new Object[] { path });
		} catch (IOException e) {
			AppUtils.logException(e);
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return exif;
	}
	
	public static void writeGpsExif(ReflectionHelper reflection, String path,
			double latitude, double longitude) {
		try {
			Object exif = createExifInterface(reflection, path);
			if(exif == null){
				return;
			}
			String EXIF_GPS_LATITUDE = (String)reflection.getStaticField("android.media.ExifInterface", "TAG_GPS_LATITUDE");
			String EXIF_GPS_LONGITUDE = (String)reflection.getStaticField("android.media.ExifInterface", "TAG_GPS_LONGITUDE");
			// getExifAttribute turns a missing tag into the text "null" (null + ""), which is why
			// the test below checks for that string as well as for empty.
			String latitudeStr = getExifAttribute(reflection, EXIF_GPS_LATITUDE, exif);
			String longitudeStr = getExifAttribute(reflection, EXIF_GPS_LONGITUDE, exif);
			String EXIF_GPS_LATITUDE_REF = (String) callExifStatic(reflection,
					"android.media.ExifInterface", "TAG_GPS_LATITUDE_REF");
			String EXIF_GPS_LONGITUDE_REF = (String) callExifStatic(
					reflection, "android.media.ExifInterface",
					"TAG_GPS_LONGITUDE_REF");
			// Only fill in the position when the picture has none yet
			if (TextUtils.isEmpty(latitudeStr)
					|| TextUtils.isEmpty(longitudeStr)
					|| latitudeStr.equals("null") || longitudeStr.equals("null")) {
				// FORMAT_SECONDS gives "degrees:minutes:seconds". The sign is dropped here and
				// carried by the ref tag instead. EXIF wants three rationals, so "33:30:12.5"
				// becomes "33/1,30/1,125/10".
				latitudeStr = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS);
				String[] split = latitudeStr.split(":");
				latitudeStr = split[0] + "/1," + split[1] + "/1,"
						+ toRational(split[2]);
				reflection.invokeMethod(exif, "setAttribute", new Object[] { EXIF_GPS_LATITUDE, latitudeStr });
				// Only values above zero get N, so a latitude of exactly 0 is labelled S.
				String refStr = (latitude > 0) ? "N" : "S";

				reflection.invokeMethod(exif, "setAttribute", new Object[] { EXIF_GPS_LATITUDE_REF,
						refStr });

				longitudeStr = Location.convert(Math.abs(longitude),
						Location.FORMAT_SECONDS);

				String[] split2 = longitudeStr.split(":");

				longitudeStr = split2[0] + "/1," + split2[1] + "/1,"
						+ toRational(split2[2]);

				reflection.invokeMethod(exif, "setAttribute", new Object[] { EXIF_GPS_LONGITUDE, longitudeStr });
				// As with latitude, a longitude of exactly 0 falls to W.
				refStr = (longitude > 0) ? "E" : "W";

				reflection.invokeMethod(exif, "setAttribute", new Object[] { EXIF_GPS_LONGITUDE_REF,
						refStr });

			}
			// This save runs even when the picture already had coordinates and nothing was set.
			reflection.invokeMethod(exif, "saveAttributes", new Object[0]);
		} catch (Exception e) {
			// Any reflection failure is logged and swallowed, so the caller cannot tell whether
			// the GPS tags were written.
			AppUtils.logException(e);
		}
	}

	/**
	 * Copies a fixed set of tags and then saves out. Nothing happens if any argument is null. A
	 * tag absent from in is skipped.
	 */
	public static void copyExifTags(ReflectionHelper reflection,
			Object in, Object out) {
		if ((reflection != null) && (in != null) && (out != null))
			try {
				
				String EXIF_DATETIME = (String) callExifStatic(reflection,
						"android.media.ExifInterface", "TAG_DATETIME");
				copyExifTag(reflection, EXIF_DATETIME, in, out);

				String EXIF_FLASH = (String) callExifStatic(reflection,
						"android.media.ExifInterface", "TAG_FLASH");
				copyExifTag(reflection, EXIF_FLASH, in, out);

				String EXIF_GPS_LATITUDE_REF = (String) callExifStatic(
						reflection, "android.media.ExifInterface",
						"TAG_GPS_LATITUDE_REF");
				copyExifTag(reflection, EXIF_GPS_LATITUDE_REF, in, out);

				String EXIF_GPS_LONGITUDE_REF = (String) callExifStatic(
						reflection, "android.media.ExifInterface",
						"TAG_GPS_LONGITUDE_REF");
				copyExifTag(reflection, EXIF_GPS_LONGITUDE_REF, in, out);

				String EXIF_MAKE = (String) callExifStatic(reflection,
						"android.media.ExifInterface", "TAG_MAKE");
				copyExifTag(reflection, EXIF_MAKE, in, out);
				
				String EXIF_MODEL = (String) callExifStatic(reflection,
						"android.media.ExifInterface", "TAG_MODEL");
				copyExifTag(reflection, EXIF_MODEL, in, out);

				String EXIF_WHITE_BALANCE = (String) callExifStatic(
						reflection, "android.media.ExifInterface",
						"TAG_WHITE_BALANCE");
				copyExifTag(reflection, EXIF_WHITE_BALANCE, in, out);

				// These two names come from getStaticField directly, so a failed lookup throws
				// into the catch below and skips saveAttributes. The callExifStatic lookups above
				// return null instead.
				String EXIF_GPS_LATITUDE = (String)reflection.getStaticField("android.media.ExifInterface", "TAG_GPS_LATITUDE");
				copyExifTag(reflection, EXIF_GPS_LATITUDE, in, out);

				String EXIF_GPS_LONGITUDE = (String)reflection.getStaticField("android.media.ExifInterface", "TAG_GPS_LONGITUDE");
				copyExifTag(reflection, EXIF_GPS_LONGITUDE, in, out);
				
				// out is saved only when every step above finished without throwing.
				reflection.invokeMethod(out, "saveAttributes", new Object[0]);
			} catch (Exception e) {
				AppUtils.logException(e);
			}
	}

	/**
	 * Skips the tag when getExifAttribute returns null (its own failure) or "null" (tag absent),
	 * so out keeps whatever value it already had.
	 */
	private static void copyExifTag(ReflectionHelper reflection, String tag, Object in, Object out)
			throws Exception {
		String value = getExifAttribute(reflection, tag, in);
		if (value != null && !value.equals("null")) {
			reflection.invokeMethod(out, "setAttribute", new Object[] { tag, value });
		}
	}

	/**
	 * Turns a decimal string into an integer fraction by removing the separator and putting a
	 * power of ten below it: "12.345" gives "12345/1000", and "30" gives "30/1". Either '.' or ','
	 * is taken as the separator.
	 */
	private static String toRational(String value) {
		int dot = Math.max(value.indexOf('.'), value.indexOf(','));
		if (dot < 0) {
			return value + "/1";
		}
		StringBuilder den = new StringBuilder("1");
		for (int i = dot + 1; i < value.length(); i++) {
			den.append('0');
		}
		return Long.parseLong(value.substring(0, dot) + value.substring(dot + 1)) + "/" + den;
	}

	/**
	 * Despite the parameter name, this reads a static field. A failure is logged and gives null
	 * instead of throwing.
	 */
	private static Object callExifStatic(ReflectionHelper reflection, String className, String methodName) {
		Object result = null;
		try {
			result = reflection
					.getStaticField(className, methodName);
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return result;
	}

	/**
	 * Returns the attribute concatenated with "", so a missing tag comes back as the text "null".
	 * It returns null only when the reflective call throws.
	 */
	public static String getExifAttribute(ReflectionHelper reflection, String exifTag,
			Object libCoreExifInfs) {
		String value = null;
		try {
			Object attribute = reflection.invokeMethod(libCoreExifInfs, "getAttribute", new Object[] { exifTag });
			value = attribute + "";
		} catch (Exception e) {
			AppUtils.logException(e);
		}
		return value;
	}

	// Characters above 0xFF count as a whole unit, others as half a unit;
	// text made only of spaces and line breaks counts as zero.
	public static int countWeiboLength(String inputStr) {
		// Starts true so an empty string also counts as zero. Any character other than '\n' or '
		// ', a tab for instance, clears it.
		boolean isWhiteSpace = true;
		int chLen = 0;
		for (int i = 0, len = inputStr.length(); i < len;) {
			char ch = (char) inputStr.codePointAt(i);
			if(ch == '\n' || ch == ' '){
				isWhiteSpace = isWhiteSpace & true;
			}else{
				isWhiteSpace = false;
			}
			i++;
			// Counts in half-units: "ab中" gives 1+1+2 = 4, which divided by 2.0 rounds up to 2,
			// and a lone "a" gives ceil(0.5) = 1.
			chLen += (ch > 255) ? 2 : 1;
		}
		if(isWhiteSpace){
			return 0;
		}else{
			return (int)Math.ceil(chLen/2.0);
		}
	}
	
	/**
	 * Cuts source so its half-unit total stays within target*2, using the same weights as
	 * countWeiboLength. With target 2, "abcde" reaches 5 at index 4 and becomes "abcd", and "中中中"
	 * reaches 6 at index 2 and becomes "中中". A string already short enough comes back unchanged.
	 */
	public static String truncateToLength(String source, int target){
		char[] chars = source.toCharArray();
		int len = 0;
		for(int i=0;i<chars.length;i++){
			int codePoint = chars[i];
			if(codePoint > 255){
				len+=2;
			}else{
				len+=1;
			}
			if(len > (target*2)){
				source = source.substring(0, i);
				break;
			}
		}
		return source;
	}
	/**
	 * Does nothing for a null picInfo; otherwise it hands the file path to
	 * FileUtil.deleteDependon.
	 */
	public void deleteMediaFile(PicInfo picInfo) {
		if (picInfo != null) {
			FileUtil.deleteDependon(picInfo.getFilePath());
		}
	}

	public String getErrorMessage(Context c, Exception e) {
		return AppUtils.getErrorMessage(c, e);
	}

	/**
	 * Gives 0 for any exception that is not a ServerException, one with no error result, or one
	 * whose errNo is not a decimal integer. Otherwise it returns errNo parsed as an int.
	 */
	public int getErrorCode(Exception e) {
		int errCode = 0;
		if (e instanceof ServerException) {
			ApiErrorResult errorResult = ((ServerException) e).getErrorResult();
			if (errorResult != null) {
				try {
					errCode = Integer.parseInt(errorResult.errNo);
				} catch (NumberFormatException ignore) {
				}
			}
		}
		return errCode;
	}
	
	/**
	 * Builds a new AccountInfo field by field, so later reassignments on the source object do not
	 * reach the copy. Null in gives null out.
	 */
	public static AccountInfo cloneAccount(AccountInfo account){
		AccountInfo info = null;
		if(null != account){
			info = new AccountInfo();
			info.uid = account.uid;
			info.portrait = account.portrait;
			info.username = account.username;
			info.password = account.password;
			info.gsid = account.gsid;
			info.nick = account.nick;
			info.userType = account.userType;
			info.status = account.status;
			info.setCookie(account.getCookie());
			info.setOauthToken(account.getOauthToken());
			info.setOauthSecret(account.getOauthSecret());
			info.setExpireTime(account.getExpireTime());
			info.setLoginTime(account.getLoginTime());
		}
		return info;
	}

	/**
	 * Assembles an "@" mention and a #topic#, then comma-separated app version, device model, OS
	 * version and network label, ending in a space. If the package lookup throws, the source and
	 * version part is left out and the rest is still built.
	 */
	public static String buildShareFooter(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("@").append(context.getString(R.string.str_at)).append(" ");
        sb.append("#").append(context.getString(R.string.str_topic)).append("#");
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append(context.getString(R.string.str_from)).append(",");
            sb.append(context.getString(R.string.app_version)).append(pi.versionName).append(",");
        } catch (Exception e) {
        }
        sb.append(context.getString(R.string.app_model)).append(WeiboApplication.deviceModel).append(",");
        sb.append(context.getString(R.string.system_version)).append(WeiboApplication.osVersion).append(",");
        String netType;
        NetworkType networkType = NetworkUtils.getNetworkType(context.getApplicationContext());
        // No connection and Wi-Fi get fixed labels. Any other type shows the APN value, or
        // "UNKNOWEN APN" when none is found.
        if (networkType == NetworkType.NOTHING) {
            netType = "No network connection";
        } else if (networkType == NetworkType.WIFI) {
            netType = "WLAN";
        } else {
            UploadParam wp = NetworkUtils.getApnParam(context.getApplicationContext());
            netType = wp != null ? wp.value : "UNKNOWEN APN";
        }
        sb.append(netType).append(",");
        sb.append(" ");
        return sb.toString();
	}
}
