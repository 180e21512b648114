/*
 * Reads one push-notice JSON object into a DownloadTask. Its fields hold the notice values, and
 * text fields are cleaned by the local cleanText.
 */
package com.sina.hongweibo.appmarket.parser;

import com.sina.hongweibo.appmarket.data.DownloadTask;
import com.sina.hongweibo.appmarket.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送解析器
 * 
 */
public class NoticeParser extends BaseParser {
	
	@Override
	protected Object parseContent(String p) throws JSONException {
		String content = p;
		
		LogUtil.debugDefault("parseDataContent succ");
		JSONObject json;
		json = new JSONObject(content);
		
		DownloadTask item;

		item = new DownloadTask();
		
		// status and push default to 0 when absent. id and type use plain optInt, so they also
		// fall back to 0.
		item.setFileSize(json.optInt("status", 0));//status
		item.setProgress(json.optInt("push", 0));//push	
		
		item.setVersionCode(json.optInt("id"));//id
		item.setId(json.optInt("type"));//type
		item.setFilePath(cleanText(json.optString("icon")));//icon
		item.setFileMd5(cleanText(json.optString("subtitle")));//subtitle

		item.setSavePath(cleanText(json.optString("title")));//title 
		item.setName(cleanText(json.optString("typestr")));//typestr

		item.setUrl(cleanText(json.optString("push_start_time")));//push_start_time
		item.setPackageName(cleanText(json.optString("push_end_time")));//push_end_time

		return item;
	}
	
	/**
	 * Same rule as AppDetailParser.cleanText: null, empty or "null" give an empty string, and
	 * anything else is trimmed.
	 */
	public String cleanText(String text) {
		if (text != null && !text.equalsIgnoreCase("") && !text.equalsIgnoreCase("null")) {
			return text.trim();
		}
		return "";
	}
	
	
	
}
