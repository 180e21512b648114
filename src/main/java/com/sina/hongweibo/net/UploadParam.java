/*
 * Holds a key, mode, value and content type; its constructor is package-private, so only this
 * package creates instances.
 */
package com.sina.hongweibo.net;

public class UploadParam {
	public String key;
	
	public int mode;
	
	public String value;

	public String contentType;

	
	UploadParam() {		
	}
}
