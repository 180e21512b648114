/*
 * Turns a timeline-style JSON reply into a PagedResult of at most two AppInfo entries, one per
 * element of statuses. Each entry takes the post's id, text and created_at, plus the posting
 * user's id, name and profile image URL. These are stored in AppInfo fields with other names. An
 * empty statuses array yields null.
 */
package com.sina.hongweibo.appmarket.parser;

import com.sina.hongweibo.appmarket.data.AppInfo;
import com.sina.hongweibo.appmarket.data.PagedResult;
import com.sina.hongweibo.appmarket.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultParser extends BaseParser {

	/**
	 * Expects English day and month names, then the time, a numeric zone offset and the year.
	 * SimpleDateFormat keeps internal state, so one parser instance should not parse from two
	 * threads at once.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);

	@Override
	protected Object parseContent(String p) throws JSONException {
		String content = p;

		if (testMode) {
			content = "{\"total\":100,\"offset\":0,\"num\":10,\"result\":[{\"id\":\"101\",\"name\":\"\\u7cfb\\u7edf\\u5de5\\u5177\","
					+ "\" iconUrl \":\"http:\\/\\/img.market.example\\/test.png\",\"description\":\"\\u65e0\",\"size\":1024, "
					+ "\" marketName \":\u201d宝软\u201d," + "\" packageName \":\u201dcom.sina.tianqitong\u201d ,"
					+ "\" downloadUrl \":\"http:\\/\\/img.market.example\\/test.png\"},{\"id\":\"101\",\"name\":\"\\u7cfb\\u7edf\\u5de5\\u5177\","
					+ "\" downloadUrl \":\"http:\\/\\/img.market.example\\/test.png\",\"description\":\"\\u65e0\",\"size\":1024,"
					+ "\" marketNam e\":\u201d宝软\u201d," + " \" packageName \":\u201dcom.sina.tianqitong\u201d ,"
					+ "\" iconUrl \":\"http:\\/\\/img.market.example\\/test.png\"}]}";
		}

		PagedResult pageResult = new PagedResult();
		JSONObject json;
		json = new JSONObject(content);
		// Only total_number is read; page size and total count are never set here.
		pageResult.setPageIndex(json.optInt("total_number"));

		JSONArray jsonArray = json.getJSONArray("statuses");
		// The i < 2 bound caps the page at two entries, so a reply with five statuses gives two
		// items.
		for (int i = 0; i < jsonArray.length() && i < 2; i++) {
			JSONObject jsonObj = (JSONObject) jsonArray.opt(i);
			AppInfo item = new AppInfo();
			// A created_at that does not parse is logged, the date is left unset and the item is
			// still added.
			try {
				String time = jsonObj.optString("created_at");
				Date date = dateFormat.parse(time);
				item.setDate(date);
			} catch (ParseException e) {
				LogUtil.error("Parser", "created_at", e);
			}

			item.setName(jsonObj.optString("id"));
			// Unlike the opt calls, getString throws when text is missing, and getJSONObject below
			// does the same for user. Either failure discards the whole page through
			// BaseParser.parse.
			item.setVersion(jsonObj.getString("text"));

			JSONObject user = jsonObj.getJSONObject("user");
			item.setIconUrl(user.optString("id"));
			item.setDownloadUrl(user.optString("name"));
			item.setFilePath(user.optString("profile_image_url"));

			pageResult.addItem(item);
		}

		if (pageResult.getItems() != null && pageResult.getItems().size() > 0) {
			return pageResult;
		} else {
			return null;
		}
	}

}
