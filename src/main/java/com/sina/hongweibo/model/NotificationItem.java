/*
 * Serializable holder for one notification: who sent and received it, its text, link, time, count,
 * status and compose type. The type can also be read or set as an int code through the matching
 * switches in getTypeCode and setTypeCode.
 */
package com.sina.hongweibo.model;

import com.sina.hongweibo.ComposeType;

import java.io.Serializable;

public class NotificationItem implements Serializable{
	
	private String title;
	private String receiver;
	private String content;
	private String sender;
	private String url;
	/**
	 * Stays null after the constructor until setType or setTypeCode is called, which matters for
	 * getTypeCode.
	 */
	private ComposeType type;
	private long timestamp;
	private int count;
	private String summary;
	private int status;
	
	public NotificationItem(){
		
	}
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public ComposeType getType() {
		return type;
	}
	public void setType(ComposeType type) {
		this.type = type;
	}
	/**
	 * Yields codes 1 to 6 and 8 to 11; 7 is never produced and any other type gives 0. A null type
	 * makes the enum switch throw NullPointerException.
	 */
	public int getTypeCode(){
		int code = 0;
		switch (type) {
		case NEW_BLOG:
			code = 1;
			break;
		case TOPIC:
			code = 2;
			break;
		case AT:
			code = 3;
			break;
		case FORWARD:
			code = 4;
			break;
		case SIMPLE_COMMENT:
			code = 5;
			break;
		case COMMENT_COMMENT:
			code = 6;
			break;
		case FEEDBACK:
			code = 8;
			break;
		case SHARE:
			code = 9;
			break;
		case SIGNLOCATION:
			code = 10;
			break;
		case NEW_PAGE_COMMENT:
			code = 11;
			break;
		default:
			break;
		}
		
		return code;
	}
	
	/**
	 * Any code without a case, such as 0, 7 or 12, becomes NEW_BLOG and so reads back as 1:
	 * setTypeCode(0) followed by getTypeCode() returns 1.
	 */
	public void setTypeCode(int type){
		switch(type){
		case 1:
			this.type = ComposeType.NEW_BLOG;
			break;
		case 2:
			this.type = ComposeType.TOPIC;
			break;
		case 3:
			this.type = ComposeType.AT;
			break;
		case 4:
			this.type = ComposeType.FORWARD;
			break;
		case 5:
			this.type = ComposeType.SIMPLE_COMMENT;
			break;
		case 6:
			this.type = ComposeType.COMMENT_COMMENT;
			break;
		case 8:
			this.type = ComposeType.FEEDBACK;
			break;
		case 9:
			this.type = ComposeType.SHARE;
			break;
		case 10:
			this.type = ComposeType.SIGNLOCATION;
			break;
		case 11:
			this.type = ComposeType.NEW_PAGE_COMMENT;
			break;
		default:
			this.type = ComposeType.NEW_BLOG;
			break;
		}
	}

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	
	

}
