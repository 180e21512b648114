/*
 * Parses an update-check reply into an AppListPage. Top-level status, total, push and the push
 * time window go into the page's fields, and each element of result becomes an AppUpdateInfo.
 * Unlike the list parsers, it returns the page even with no items, and it accepts a reply without
 * a result array.
 */
package com.sina.hongweibo.appmarket.parser;

import com.sina.hongweibo.appmarket.data.AppListPage;
import com.sina.hongweibo.appmarket.data.AppUpdateInfo;
import com.sina.hongweibo.appmarket.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateParser extends BaseParser {

	@Override
	protected Object parseContent(String p) throws JSONException {
		String content = p;

		if (testMode) {
			content = "{\"total\":100,\"offset\":0,\"num\":10,\"result\":[{\"id\":\"101\",\"name\":\"\\u7cfb\\u7edf\\u5de5\\u5177\","
					+ "\" iconUrl \":\"http:\\/\\/img.market.example\\/test.png\",\"description\":\"\\u65e0\",\"size\":1024,"
					+ "\" marketName \":102," + "\" packageName \":\u201dcom.sina.tianqitong\u201d ,"
					+ "\" downloadUrl \":\"http:\\/\\/img.market.example\\/test.png\"},{\"id\":\"101\",\"name\":\"\\u7cfb\\u7edf\\u5de5\\u5177\","
					+ "\" downloadUrl \":\"http:\\/\\/img.market.example\\/test.png\",\"description\":\"\\u65e0\",\"size\":1024,"
					+ "\" marketName \":102,"
					+ " \" packageName \":\u201dcom.sina.tianqitong\u201d ,\" iconUrl \":\"http:\\/\\/img.market.example\\/test.png\"}]}";
		}
		// Logs the full reply, or the sample when testMode is set.
		LogUtil.debug("tester", content);

		AppListPage listPage = new AppListPage();
		JSONObject json;

		json = new JSONObject(content);
		// A reply without status records -100 as the page value.
		listPage.setPage(json.optInt("status", -100));

		listPage.setTotal(json.optInt("total"));
		// push goes into count, and the push start and end times go into category and sort order.
		listPage.setCount(json.optInt("push"));
		listPage.setCategory(json.optString("push_start_time"));
		listPage.setSortOrder(json.optString("push_end_time"));

		// optJSONArray returns null instead of throwing, so a reply without result still gives a
		// page with no items.
		JSONArray jsonArray = json.optJSONArray("result");
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
				AppUpdateInfo item = new AppUpdateInfo();
				item.setAppId(jsonObj.optInt("id"));
				item.setName(jsonObj.optString("name"));
				item.setIconUrl(jsonObj.optString("iconUrl"));
				item.setUpdateInfo(jsonObj.optString("updateInfo"));
				// size is read and multiplied as an int before it is stored, so 2048 becomes
				// 2097152, and a value above 2097151 wraps around.
				item.setSize(jsonObj.optInt("size") * 1024);
				item.setDownloadUrl(jsonObj.optString("downloadUrl"));
				item.setMarketName(jsonObj.optString("marketName"));
				item.setPackageName(jsonObj.optString("packageName"));
				item.setVersionName(jsonObj.optString("versionName"));
				item.setVersionCode(jsonObj.optInt("versionCode"));
				item.setUpdateTime(jsonObj.optString("updateTime"));
				item.setMinVersion(jsonObj.optString("minVersion"));
				item.setSignature(jsonObj.optString("signature"));

				listPage.addItem(item);
			}
		}

		return listPage;
	}

}
