/*
 * Holds one notice read from a JSON object by key through Json.doString and Json.doInt; focus is
 * never read from JSON and only marks the notice as selected in edit mode.
 */
package welvovo.activity.notice;

import org.json.simple.JSONObject;

import welvovo.land.Json;

/**
 * 消息模型
 */
public class NoticeInfo {
	public String date;
	public String msg;
	public String noticeUrl;
	public int id;
	public int userId;
	public int noticeType;
	
	public boolean focus = false;
	
	public NoticeInfo() {
	}
	
	public NoticeInfo(JSONObject json) {
		initFromJson(json);
	}
	
	public void initFromJson(JSONObject json) {
		date = Json.doString(json.get("date"));
		msg = Json.doString(json.get("msg"));
		noticeUrl = Json.doString(json.get("noticeUrl"));
		id = Json.doInt(json.get("id"));
		userId = Json.doInt(json.get("userId"));
		noticeType = Json.doInt(json.get("noticeType"));
	}
}
