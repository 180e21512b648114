package com.sina.hongweibo.storage;

/**
 * A follow group as the local store keeps it: its id and name.
 */
public class GroupRecord {
	public String gid;
	public String name;
}
