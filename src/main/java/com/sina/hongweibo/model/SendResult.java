package com.sina.hongweibo.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The JSON answer to sending a message: the message as the server stored it (keys named as the
 * fields, timestamp in seconds, messageType -1 when absent), or errorCode and errorMessage.
 */
public class SendResult extends BaseModel implements Serializable {
	public long timestamp;
	public int messageType;
	public int thumbWidth;
	public int thumbHeight;
	public int previewWidth;
	public int previewHeight;
	public int coverWidth;
	public int coverHeight;
	public int duration;
	public int bitrate;
	public String senderId;
	public String receiverId;
	public String serverId;
	public String mediaUrl;
	public String content;
	public String attachmentId;
	public String mime;
	public String thumbUrl;
	public String originalUrl;
	public String previewUrl;
	public String coverUrl;
	public String codec;
	public String errorCode;
	public String errorMessage;

	public SendResult() {
	}

	public SendResult(String json) {
		super(json);
	}

	@Override
	public BaseModel parseJson(JSONObject json) {
		timestamp = json.optLong("timestamp");
		messageType = json.optInt("messageType", -1);
		thumbWidth = json.optInt("thumbWidth");
		thumbHeight = json.optInt("thumbHeight");
		previewWidth = json.optInt("previewWidth");
		previewHeight = json.optInt("previewHeight");
		coverWidth = json.optInt("coverWidth");
		coverHeight = json.optInt("coverHeight");
		duration = json.optInt("duration");
		bitrate = json.optInt("bitrate");
		senderId = json.optString("senderId", null);
		receiverId = json.optString("receiverId", null);
		serverId = json.optString("serverId", null);
		mediaUrl = json.optString("mediaUrl", null);
		content = json.optString("content", null);
		attachmentId = json.optString("attachmentId", null);
		mime = json.optString("mime", null);
		thumbUrl = json.optString("thumbUrl", null);
		originalUrl = json.optString("originalUrl", null);
		previewUrl = json.optString("previewUrl", null);
		coverUrl = json.optString("coverUrl", null);
		codec = json.optString("codec", null);
		errorCode = json.optString("errorCode", null);
		errorMessage = json.optString("errorMessage", null);
		return this;
	}

	public boolean isSuccess() {
		return errorCode == null;
	}
}
