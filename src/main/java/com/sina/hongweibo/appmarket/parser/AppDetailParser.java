/*
 * Maps a single app's JSON detail reply onto an AppDetail and passes most text fields through
 * cleanText, so missing or literal null values become empty strings. It first asks
 * BaseParser.isSuccess and returns null for a reply whose status is 0. When isData is true, each
 * element of dataPackage becomes an AppIdentity added through addScreenshot. testMode swaps in a
 * built-in sample reply.
 */
package com.sina.hongweibo.appmarket.parser;

import android.content.Context;

import com.sina.hongweibo.appmarket.data.AppDetail;
import com.sina.hongweibo.appmarket.data.AppIdentity;
import com.sina.hongweibo.appmarket.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用详情解析器
 */
public class AppDetailParser extends BaseParser {

	public AppDetailParser(Context context) {
		super(context);
	}

	public AppDetailParser() {
		super();
	}

	@Override
	protected Object parseContent(String p) throws JSONException {
		if (testMode) {
			p =	"{\"id\":\"101\",\"name\":\"天气通\",\"logo\":\"http:\\/\\/img.market.example\\/test.png\"," +
				"\"description\":\"免费的天气应用软件\",\"likes\":\"102\",\"size\":\"102888\",\"isData\":\"1\",\"size\":\"true\",\"versionName\":\"2.1\"," +
				"\"language\":\"en\",\"developer\":\"示例\"," +
				"\"downloadTimes\":\"1024\",\"updateTime\":\"2012-10-10\",\"marketName\":\"宝软\"," +
				"\"dataPackage\":[{\"dataDescription\":\"\",\"dataUrl\":\"\",\"dataSize\":1024},{\"dataDescription\":\"\"," +
				"\"dataUrl\":\"\",\"dataSize\":1024}]}";
		}

		// isSuccess is true only when status is exactly 0. A reply without status counts as 1 and
		// continues. Unparsable text makes it false and then throws at the JSONObject constructor
		// below.
		if (isSuccess(p)) {
			return null;
		}
		LogUtil.debugDefault("parseDataContent succ");
		JSONObject json;
		json = new JSONObject(p);

		AppDetail item = new AppDetail();
		item.setAppId(json.optInt("id"));
		item.setName(cleanText(json.optString("name")));
		item.setIconUrl(cleanText(json.optString("iconUrl")));
		item.setDescription(cleanText(json.optString("description")));
		// Same 1024 scaling as the list parsers: 100 becomes 102400.
		item.setSize(json.optLong("size") * 1024);
		item.setDownloadUrl(cleanText(json.optString("downloadUrl")));
		item.setPackageName(cleanText(json.optString("packageName")));
		item.setScreenshotsUrl(cleanText(json.optString("screenshotsUrl")));
		LogUtil.debug("Parser", "screenshotsUrl:" + json.optString("screenshotsUrl"));
		item.setScreenshotsUrlS(cleanText(json.optString("screenshotsUrl_s")));
		LogUtil.debug("Parser", "screenshotsUrl_s:" + json.optString("screenshotsUrl_s"));		
		item.setLikes(json.optInt("likes"));
		// islike defaults to 0 when absent, and isautoweibo below defaults to 1.
		item.setIsLike(json.optInt("islike", 0));
		item.setRating((float) json.optDouble("rating"));
		item.setLanguage(cleanText(json.optString("language")));
		item.setDownloadTimes(json.optInt("downloadTimes"));
		item.setVersionCode(json.optInt("versionCode"));
		item.setVersionName(cleanText(json.optString("versionName")));
		item.setDeveloper(cleanText(json.optString("developer")));
		item.setUpdateInfo(cleanText(json.optString("updateInfo")));
		item.setUpdateTime(cleanText(json.optString("updateTime")));
		item.setMinVersion(cleanText(json.optString("minVersion")));
		item.setCategoryId(json.optInt("category"));// 分类
		item.setCategoryName(cleanText(json.optString("categorystr")));
		item.setSecondCatId(json.optInt("secondCat"));
		item.setSecondCatName(cleanText(json.optString("secondCatstr")));
		item.setIsAutoWeibo(json.optInt("isautoweibo", 1));
		// optBoolean gives false for a missing key or for anything other than a boolean or a
		// true/false string, and that skips the dataPackage block.
		boolean isVerified = json.optBoolean("isData");
		item.setVerified(isVerified);

		if (isVerified) {
			// getJSONArray throws when isData is true but dataPackage is absent, so
			// BaseParser.parse returns null for the whole detail.
			JSONArray jsonDataArray = json.getJSONArray("dataPackage");
			for (int i = 0; i < jsonDataArray.length(); i++) {
				AppIdentity dataItem = new AppIdentity();
				JSONObject jsonObj = (JSONObject) jsonDataArray.opt(i);
				// Package fields are stored as follows: dataSize in appId, dataDescription in
				// packageName and dataUrl in title.
				dataItem.setAppId(jsonObj.optInt("dataSize"));
				dataItem.setPackageName(jsonObj.optString("dataDescription"));
				dataItem.setTitle(jsonObj.optString("dataUrl"));
				item.addScreenshot(dataItem);
			}

		}

		item.setMarketName(cleanText(json.optString("marketName")));

		return item;
	}
	
	/**
	 * Returns the trimmed text, or an empty string for null, empty or the literal "null" in any
	 * letter case. optString renders a JSON null as "null", and this check catches it. A
	 * whitespace-only value trims to empty.
	 */
	public String cleanText(String text) {
		if (text != null && !text.equalsIgnoreCase("") && !text.equalsIgnoreCase("null")) {
			return text.trim();
		}
		return "";
	}

}
