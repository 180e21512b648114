/*
 * Collects usage statistics and sends them to the app market server. A single instance keeps the
 * device id, an OS version name and a per-day record of page and button counts, mirrored in the
 * user_statistics shared preferences. Creating the instance reads that record; if it dates from
 * yesterday it is uploaded as JSON, and a new record for today replaces it. Separate calls post
 * the active user and each download. The download reply flows through DownloadResultCallback back
 * into sendWeibo.
 */
package com.sina.hongweibo.appmarket.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.sina.hongweibo.AppState;
import com.sina.hongweibo.appmarket.data.DownloadInfo;
import com.sina.hongweibo.appmarket.parser.RawStringParser;
import com.sina.hongweibo.appmarket.parser.ShareResultParser;
import com.sina.hongweibo.appmarket.task.ParamMap;
import com.sina.hongweibo.appmarket.task.RequestTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserStatistics {

	/**
	 * Created lazily by getInstance and never cleared in this class.
	 */
	private static UserStatistics instance;

	private String platform = "android";
	/**
	 * Read once when the instance is created and sent only as phone_model.
	 */
	private String phoneModel = android.os.Build.MODEL;
	/**
	 * Formats dates as eight digits, year then month then day. The strings for today and yesterday
	 * are compared with the stored record time, so all of them must use this one format.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

	private String imei;
	/**
	 * Holds the OS version name from sdkVersionName, not the app's own version; it is sent as the
	 * version parameter of every request.
	 */
	private String appVersion;

	/**
	 * Today's counters. incrementPageCount changes them in memory and writes the changed key to
	 * preferences.
	 */
	private UiRecord uiRecord;

	private boolean initialized;
	
	/**
	 * Holds the application context, so the singleton does not keep the component that created it
	 * alive.
	 */
	Context context;

	/**
	 * Only the first call's context is used; later calls return the existing instance unchanged.
	 */
	public static UserStatistics getInstance(Context context) {
		if (instance == null) {
			instance = new UserStatistics(context);
		}

		return instance;
	}

	private UserStatistics(Context c) {
		this.context = c.getApplicationContext();
		// Construction reads device id and preferences and may start an upload of yesterday's
		// record.
		initStatistics();
	}

	/**
	 * Maps page indexes 1 to 21 to one counter each, raises it by one and commits only that key;
	 * any other index commits an empty edit. The preference keys must match readUiRecord and
	 * saveUiRecord, and a new counter also needs an entry in buildPageJson. syncUiRecord runs only
	 * from the constructor, so after midnight the counts keep adding to the earlier day's record
	 * until a new instance is built.
	 */
	public void incrementPageCount(int pageIndex) {
		SharedPreferences prefs = context.getSharedPreferences(
				"user_statistics", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		switch (pageIndex) {
		case 1:
			uiRecord.homePageCount++;
			editor.putInt("homePageCnt", uiRecord.homePageCount);
			break;

		case 2:
			uiRecord.wbHomePageCount++;
			editor.putInt("wbhomePageCnt", uiRecord.wbHomePageCount);
			break;

		case 3:
			uiRecord.softPageCount++;
			editor.putInt("softPageCnt", uiRecord.softPageCount);
			break;

		case 4:
			uiRecord.gamePageCount++;
			editor.putInt("gamePageCnt", uiRecord.gamePageCount);
			break;

		case 5:
			uiRecord.downPageCount++;
			editor.putInt("downPageCnt", uiRecord.downPageCount);
			break;

		case 6:
			uiRecord.wbDownPageCount++;
			editor.putInt("wbdownPageCnt", uiRecord.wbDownPageCount);
			break;

		case 7:
			uiRecord.updatePageCount++;
			editor.putInt("updatePageCnt", uiRecord.updatePageCount);
			break;

		case 8:
			uiRecord.searchPageCount++;
			editor.putInt("searchPageCnt", uiRecord.searchPageCount);
			break;

		case 9:
			uiRecord.softSecPageCount++;
			editor.putInt("softSecPageCnt", uiRecord.softSecPageCount);
			break;

		case 10:
			uiRecord.gameSecPageCount++;
			editor.putInt("gameSecPageCnt", uiRecord.gameSecPageCount);
			break;

		case 11:
			uiRecord.searchBtnCount++;
			editor.putInt("searchBtnCnt", uiRecord.searchBtnCount);
			break;

		case 12:
			uiRecord.sdkDetailCount++;
			editor.putInt("sdkDetailCnt", uiRecord.sdkDetailCount);
			break;

		case 13:
			uiRecord.reviewsCount++;
			editor.putInt("reviewsCnt", uiRecord.reviewsCount);
			break;

		case 14:
			uiRecord.likesCount++;
			editor.putInt("likesCnt", uiRecord.likesCount);
			break;

		case 15:
			uiRecord.downDelsCount++;
			editor.putInt("downDelsCnt", uiRecord.downDelsCount);
			break;

		case 16:
			uiRecord.subjectCount++;
			editor.putInt("subjectCnt", uiRecord.subjectCount);
			break;

		case 17:
			uiRecord.wbDetailRecoCount++;
			editor.putInt("wbDetailRecoCnt", uiRecord.wbDetailRecoCount);
			break;

		case 18:
			uiRecord.wbDetailCount++;
			editor.putInt("wbDetailCnt", uiRecord.wbDetailCount);
			break;

		case 19:
			uiRecord.messageOpenCount++;
			editor.putInt("messageOpenCnt", uiRecord.messageOpenCount);
			break;

		case 20:
			uiRecord.home2downCount++;
			editor.putInt("home2downCnt", uiRecord.home2downCount);
			break;

		case 21:
			uiRecord.down2homeCount++;
			editor.putInt("down2homeCnt", uiRecord.down2homeCount);
			break;
		default:
			break;
		}

		editor.commit();
	}

	/**
	 * Posts the active-user report: platform, device id, uid when a config exists, phone model,
	 * version name and pd. The raw reply is only logged by UploadResultCallback.
	 */
	public void recordActiveUser() {
		LogUtil.debug("UserStatistics", "recordActUser");

		RequestTask t = new RequestTask(context, new RawStringParser());

		ParamMap param = new ParamMap();
		param.put("url", "https://api.appmarket.example/sdk/uploaduser.php");
		param.put("httpmethod", "POST");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pt", platform));
		params.add(new BasicNameValuePair("IMEI", imei));
		if (AppState.currentConfig != null) {
			params.add(new BasicNameValuePair("uid",
					AppState.currentConfig.uid));
		}
		params.add(new BasicNameValuePair("phone_model", phoneModel));
		params.add(new BasicNameValuePair("version", appVersion));
		// pd is a fixed 100 in every request this class sends.
		params.add(new BasicNameValuePair("pd", "100"));
		t.setParams(params);

		UploadResultCallback uleglistener = new UploadResultCallback(this);
		t.setListener(uleglistener);
		t.execute(param);
	}

	/**
	 * Passes the DownloadInfo getters by position: getProgress becomes downlad_source,
	 * getVersionCode2 becomes downloadsource_page, isPaused becomes isweibo, getSignature becomes
	 * catID and getSourceUrl becomes catetype. A null argument sends nothing.
	 */
	public void recordDownloadInfo(DownloadInfo downInfo) {
		if (downInfo != null) {
			recordDownload(downInfo.getAppId(), downInfo.getProgress(),
					downInfo.getVersionCode2(), downInfo.getMarketName(),
					downInfo.getDownloadUrl(), downInfo.isPaused(),
					downInfo.getSignature(), downInfo.getSourceUrl());
		}
	}

	/*
	 * isweibo 1:微爽推来源,0:其它来源
	 */
	public void recordDownload(int appID, int downlad_source,
			int downloadsource_page, String marketName, String URLAddress,
			boolean isweibo, String catID, String catetype) {
		// Null category values are sent as empty parameters rather than dropped.
		if (catID == null) {
			catID = "";
		}
		if (catetype == null) {
			catetype = "";
		}

		// Both source values must be positive: source 3 with page 0 sends nothing and logs
		// nothing.
		if (downlad_source > 0 && downloadsource_page > 0) {

			LogUtil.debug(
					"UserStatistics",
					"recordDownload："
							+ "autoweibo"
							+ isweibo
							+ " downPage"
							+ downloadsource_page
							+ " downSrc"
							+ downlad_source);

			RequestTask t = new RequestTask(context, new ShareResultParser());
			t.setExtra(isweibo);

			ParamMap param = new ParamMap();
			param.put("url", "https://api.appmarket.example/sdk/dlrec.php");
			param.put("httpmethod", "POST");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// gsid and uid are added only when a user config exists; the remaining fields are sent
			// in every case.
			if (AppState.currentConfig != null) {
				params.add(new BasicNameValuePair("gsid",
						AppState.currentConfig.gsid));
				params.add(new BasicNameValuePair("uid",
						AppState.currentConfig.uid));
			}

			params.add(new BasicNameValuePair("appID", String.valueOf(appID)));
			params.add(new BasicNameValuePair("downloadUrl", URLAddress));
			params.add(new BasicNameValuePair("pt", platform));
			params.add(new BasicNameValuePair("IMEI", imei));
			params.add(new BasicNameValuePair("version", appVersion));
			params.add(new BasicNameValuePair("pd", "100"));
			String visitpage = null;
			String visitsource = null;
			// ly carries downlad_source and lys carries downloadsource_page, both as decimal
			// strings.
			visitpage = String.valueOf(downlad_source);
			visitsource = String.valueOf(downloadsource_page);

			params.add(new BasicNameValuePair("ly", visitpage));
			params.add(new BasicNameValuePair("lys", visitsource));
			params.add(new BasicNameValuePair("marketName", marketName));
			params.add(new BasicNameValuePair("catID", catID));
			params.add(new BasicNameValuePair("catetype", catetype));
			// nettype is either wifi or the current APN name; see networkType.
			params.add(new BasicNameValuePair("nettype", networkType()));

			// The boolean goes to the server as 1 or 0.
			if (isweibo) {
				params.add(new BasicNameValuePair("isweibo", String.valueOf(1)));
			} else {
				params.add(new BasicNameValuePair("isweibo", String.valueOf(0)));
			}
			t.setParams(params);

			// The reply, parsed by ShareResultParser, goes to DownloadResultCallback, which may
			// call sendWeibo.
			DownloadResultCallback dleglistener = new DownloadResultCallback(
					this);
			t.setListener(dleglistener);

			t.execute(param);

		}
	}

	/**
	 * Called from DownloadResultCallback; it hands the category to a ReportStatisticsTask and
	 * executes it.
	 */
	void sendWeibo(String catetory) {
		LogUtil.debug("UserStatistics", "send weibo:" + catetory);

		ReportStatisticsTask t = new ReportStatisticsTask(this, catetory);
		t.execute();
	}

	/**
	 * Uploads one day's counters as a JSON string in the content parameter. It sends the same
	 * identity fields as recordActiveUser except the phone model, and the reply goes to
	 * StatisticsResultLogger. Only syncUiRecord calls it, and only with yesterday's record.
	 */
	private void uploadUiRecord(UiRecord record) {
		LogUtil.debug("UserStatistics", "updateUIRecord");

		RequestTask t = new RequestTask(context, new RawStringParser());

		ParamMap param = new ParamMap();
		param.put("url", "https://api.appmarket.example/sdk/uploadpage.php");
		param.put("httpmethod", "POST");

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pt", platform));
		params.add(new BasicNameValuePair("IMEI", imei));
		if (AppState.currentConfig != null) {
			params.add(new BasicNameValuePair("uid",
					AppState.currentConfig.uid));
		}
		params.add(new BasicNameValuePair("version", appVersion));
		params.add(new BasicNameValuePair("pd", "100"));
		String uiJson = buildPageJson(record);
		params.add(new BasicNameValuePair("content", uiJson));

		t.setParams(params);

		StatisticsResultLogger uleglistener = new StatisticsResultLogger(this);
		t.setListener(uleglistener);
		t.execute(param);
	}

	private void initStatistics() {
		// imei and appVersion must be set before syncUiRecord, because an upload of yesterday's
		// record reads them.
		this.imei = PackageUtil.getDeviceId(context);
		appVersion = sdkVersionName(Build.VERSION.SDK_INT);

		LogUtil.debug("UserStatistics", "imei:" + imei + " version:"
				+ appVersion);

		syncUiRecord();

		this.initialized = false;
	}

	private void syncUiRecord() {
		// Compares the stored record time with today's date string. On the same day the stored
		// counts continue. On a different day a record from yesterday is uploaded first and
		// anything older is dropped without upload. A fresh record stamped with today is then
		// saved, so a restart later the same day reuses it.
		UiRecord record = readUiRecord();

		String today = todayDate();
		String recordTime = record.recordTime;

		if (today.equals(recordTime)) {
			uiRecord = record;
		} else {
			// A missing time reads back as the default set in readUiRecord, which matches neither
			// date, so nothing is uploaded.
			if (recordTime.equals(yesterdayDate())) {
				uploadUiRecord(record);
			}
			uiRecord = new UiRecord(this);
			uiRecord.recordTime = today;
			saveUiRecord(uiRecord);
		}
	}

	/**
	 * Rebuilds the record from preferences; any missing counter reads as 0.
	 */
	private UiRecord readUiRecord() {
		SharedPreferences prefs = context.getSharedPreferences(
				"user_statistics", Context.MODE_PRIVATE);
		UiRecord record = new UiRecord(this);
		record.recordTime = prefs.getString("uiRecordTime", "");
		record.homePageCount = prefs.getInt("homePageCnt", 0);
		record.wbHomePageCount = prefs.getInt("wbhomePageCnt", 0);
		record.softPageCount = prefs.getInt("softPageCnt", 0);
		record.gamePageCount = prefs.getInt("gamePageCnt", 0);
		record.downPageCount = prefs.getInt("downPageCnt", 0);
		record.wbDownPageCount = prefs.getInt("wbdownPageCnt", 0);
		record.updatePageCount = prefs.getInt("updatePageCnt", 0);
		record.searchPageCount = prefs.getInt("searchPageCnt", 0);
		record.softSecPageCount = prefs.getInt("softSecPageCnt", 0);
		record.gameSecPageCount = prefs.getInt("gameSecPageCnt", 0);
		record.searchBtnCount = prefs.getInt("searchBtnCnt", 0);
		record.sdkDetailCount = prefs.getInt("sdkDetailCnt", 0);
		record.reviewsCount = prefs.getInt("reviewsCnt", 0);
		record.likesCount = prefs.getInt("likesCnt", 0);
		record.downDelsCount = prefs.getInt("downDelsCnt", 0);
		record.subjectCount = prefs.getInt("subjectCnt", 0);
		record.wbDetailRecoCount = prefs.getInt("wbDetailRecoCnt", 0);
		record.wbDetailCount = prefs.getInt("wbDetailCnt", 0);
		record.messageOpenCount = prefs.getInt("messageOpenCnt", 0);
		record.home2downCount = prefs.getInt("home2downCnt", 0);
		record.down2homeCount = prefs.getInt("down2homeCnt", 0);
		return record;
	}

	/**
	 * Writes the date and all 21 counters in one commit; the keys must stay identical to those in
	 * readUiRecord and incrementPageCount.
	 */
	private void saveUiRecord(UiRecord record) {
		SharedPreferences prefs = context.getSharedPreferences(
				"user_statistics", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("uiRecordTime", record.recordTime);
		editor.putInt("homePageCnt", record.homePageCount);
		editor.putInt("wbhomePageCnt", record.wbHomePageCount);
		editor.putInt("softPageCnt", record.softPageCount);
		editor.putInt("gamePageCnt", record.gamePageCount);
		editor.putInt("downPageCnt", record.downPageCount);
		editor.putInt("wbdownPageCnt", record.wbDownPageCount);
		editor.putInt("updatePageCnt", record.updatePageCount);
		editor.putInt("searchPageCnt", record.searchPageCount);
		editor.putInt("softSecPageCnt", record.softSecPageCount);
		editor.putInt("gameSecPageCnt", record.gameSecPageCount);
		editor.putInt("searchBtnCnt", record.searchBtnCount);
		editor.putInt("sdkDetailCnt", record.sdkDetailCount);
		editor.putInt("reviewsCnt", record.reviewsCount);
		editor.putInt("likesCnt", record.likesCount);
		editor.putInt("downDelsCnt", record.downDelsCount);
		editor.putInt("subjectCnt", record.subjectCount);
		editor.putInt("wbDetailRecoCnt", record.wbDetailRecoCount);
		editor.putInt("wbDetailCnt", record.wbDetailCount);
		editor.putInt("messageOpenCnt", record.messageOpenCount);
		editor.putInt("home2downCnt", record.home2downCount);
		editor.putInt("down2homeCnt", record.down2homeCount);

		editor.commit();
	}

	private String todayDate() {
		return this.dateFormat.format(new Date());
	}

	/**
	 * Subtracts one calendar day in local time, so on the first of a month it gives the last day
	 * of the previous month.
	 */
	private String yesterdayDate() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);

		return this.dateFormat.format(cal.getTime());
	}

	/**
	 * Stores each count as a string under the server's field names, which differ from the
	 * preference keys; for example, wbDetailRecoCount goes out as wbdetailhomepage. On
	 * JSONException the empty string is returned and uploaded as the content.
	 */
	private String buildPageJson(UiRecord record) {
		JSONObject json = new JSONObject();

		String jsonStr = "";

		try {
			json.put("homepage", String.valueOf(record.homePageCount));
			json.put("wbhomepage", String.valueOf(record.wbHomePageCount));
			json.put("softpage", String.valueOf(record.softPageCount));
			json.put("gamepage", String.valueOf(record.gamePageCount));
			json.put("downloadpage", String.valueOf(record.downPageCount));
			json.put("wbdownloadpage", String.valueOf(record.wbDownPageCount));
			json.put("updatepage", String.valueOf(record.updatePageCount));
			json.put("searchpage", String.valueOf(record.searchPageCount));
			json.put("softsecpage", String.valueOf(record.softSecPageCount));
			json.put("gamesecpage", String.valueOf(record.gameSecPageCount));
			json.put("searchbt", String.valueOf(record.searchBtnCount));
			json.put("sdkdetail", String.valueOf(record.sdkDetailCount));
			json.put("reviews", String.valueOf(record.reviewsCount));
			json.put("likes", String.valueOf(record.likesCount));
			json.put("downdelete", String.valueOf(record.downDelsCount));
			json.put("subjectpage", String.valueOf(record.subjectCount));
			json.put("wbdetailhomepage",
					String.valueOf(record.wbDetailRecoCount));
			json.put("wbdetail", String.valueOf(record.wbDetailCount));
			json.put("message", String.valueOf(record.messageOpenCount));
			json.put("homepagedownload", String.valueOf(record.home2downCount));
			json.put("downloadhomepage", String.valueOf(record.down2homeCount));

			jsonStr = json.toString();

			LogUtil.debug("UserStatistics", jsonStr);

		} catch (JSONException e) {
		}

		return jsonStr;
	}

	/**
	 * Maps the API level to a release name, with point releases squeezed into one dot, so
	 * GINGERBREAD_MR1 (level 10) gives 2.33. Level 17 is matched by its number, and any level
	 * without a case, such as 18 or higher, gives 0.0.
	 */
	private String sdkVersionName(int sdkIntVersion) {

		String sdkVersionName = "0.0";

		switch (sdkIntVersion) {
		case android.os.Build.VERSION_CODES.BASE:
			sdkVersionName = "1.0";
			/* Android 1.0 ; */break;
		case android.os.Build.VERSION_CODES.BASE_1_1:
			sdkVersionName = "1.1";
			/* Android 1.1 ; */break;
		case android.os.Build.VERSION_CODES.CUPCAKE:
			sdkVersionName = "1.5";
			/* Android 1.5 (Cupcake) ; */break;
		case android.os.Build.VERSION_CODES.DONUT:
			sdkVersionName = "1.6";
			/* Android 1.6 (Donut) ; */break;
		case android.os.Build.VERSION_CODES.ECLAIR:
			sdkVersionName = "2.0";
			/* Android 2.0 ; */break;
		case android.os.Build.VERSION_CODES.ECLAIR_0_1:
			sdkVersionName = "2.01";
			/* Android 2.0.1 ; */break;
		case android.os.Build.VERSION_CODES.ECLAIR_MR1:
			sdkVersionName = "2.1";
			/* Android 2.1 ; */break;
		case android.os.Build.VERSION_CODES.FROYO:
			sdkVersionName = "2.2";
			/* Android 2.2 (Froyo) ; */break;
		case android.os.Build.VERSION_CODES.GINGERBREAD:
			sdkVersionName = "2.3";
			/* Android 2.3 (Gingerbread) ; */break;
		case android.os.Build.VERSION_CODES.GINGERBREAD_MR1:
			sdkVersionName = "2.33";
			/* Android 2.3.3 ; */break;
		case android.os.Build.VERSION_CODES.HONEYCOMB:
			sdkVersionName = "3.0";
			/* Android 3.0 (Honeycomb) ; */break;
		case android.os.Build.VERSION_CODES.HONEYCOMB_MR1:
			sdkVersionName = "3.1";
			/* Android 3.1 ; */break;
		case android.os.Build.VERSION_CODES.HONEYCOMB_MR2:
			sdkVersionName = "3.2";
			/* Android 3.2 ; */break;
		case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH:
			sdkVersionName = "4.0";
			/* Android 4.0 ; */break;
		case android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1:
			sdkVersionName = "4.03";
			/* Android 4.0.3 (Ice Cream Sandwich) ; */break;
		case android.os.Build.VERSION_CODES.JELLY_BEAN:
			sdkVersionName = "4.1";
			/* Android 4.1 ; */break;
		case 17:
			sdkVersionName = "4.2";
			/* Android 4.2 ; */break;
		}
		return sdkVersionName;
	}

	/**
	 * Returns wifi when NetworkUtils reports WIFI; otherwise it returns the APN name from
	 * getApnInfo unchanged.
	 */
	private String networkType() {
		String networkType = "wifi";
		if (NetworkUtils.getNetworkType(context) == NetworkType.WIFI) {
			networkType = "wifi";
		} else {
			ApnInfo apnInfo = NetworkUtils.getApnInfo(context);
			networkType = apnInfo.apn;
			LogUtil.debug("UserStatistics", "apn:" + networkType);
		}
		return networkType;
	}
}
