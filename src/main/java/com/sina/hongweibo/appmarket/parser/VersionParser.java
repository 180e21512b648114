/*
 * Reads a version-check reply into an AppInfo2: status (0 when absent) into appId, msg into title,
 * downloadUrl into iconUrl and versionCode into the version field.
 */
package com.sina.hongweibo.appmarket.parser;

import com.sina.hongweibo.appmarket.data.AppInfo2;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParser extends BaseParser {

	@Override
	protected Object parseContent(String p) throws JSONException {
		String content = p;
		AppInfo2 item;

		item = new AppInfo2();
		
		JSONObject json;
		json = new JSONObject(content);
		item.setAppId(json.optInt("status", 0));
		item.setTitle(json.optString("msg"));
		item.setIconUrl(json.optString("downloadUrl"));
		item.setVersion(json.optInt("versionCode"));

		return item;
	}
}
