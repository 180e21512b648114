/*
 * Turns a status and message JSON reply into a SearchParams: status goes into the page-size slot
 * and msg into the keyword slot, so missing keys give 0 and an empty string.
 */
package com.sina.hongweibo.appmarket.parser;

import com.sina.hongweibo.appmarket.data.SearchParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionResultParser extends BaseParser {

	// {“status”:1, “msg”:”成功”}

	@Override
	protected Object parseContent(String p) throws JSONException {
		String content = p;

		if (testMode) {
			content = "{\"status\":1,\"msg\":\"成功\"}";
		}

		JSONObject json;
		json = new JSONObject(content);
		SearchParams item = new SearchParams();
		item.setPageSize(json.optInt("status"));
		item.setKeyword(json.optString("msg"));
		return item;
	}

}
