/*
 * Reads a share reply into an AppInfo2: status (0 when absent) into appId, msg into title,
 * weiboContent into category and downloadUrl into iconUrl.
 */
package com.sina.hongweibo.appmarket.parser;

import com.sina.hongweibo.appmarket.data.AppInfo2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享微博结果的解析器
 * 
 * 
 */
public class ShareResultParser extends BaseParser {

	@Override
	protected Object parseContent(String p) throws JSONException {
		String content = p;
		AppInfo2 item;

		item = new AppInfo2();
		
		JSONObject json;
		json = new JSONObject(content);
		item.setAppId(json.optInt("status", 0));
		item.setTitle(json.optString("msg"));
		item.setCategory(json.optString("weiboContent"));
		item.setIconUrl(json.optString("downloadUrl"));

		return item;
	}
}
