/*
 * Key, count and value triple with public fields; the constructor replaces a null key with an
 * empty string.
 */
package com.sina.hongweibo.appmarket.data;

public class KeyValueEntry {

	public String key;
	public int count;
	public String value;

	public KeyValueEntry(String key, int count, String value) {
		this.key = key;
		this.count = count;
		this.value = value;
		if(null == this.key){
			this.key = "";
		}
	}
	
}
