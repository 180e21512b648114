package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * A page of reposts, read as RepostList reads it.
 */
public class UserPage extends RepostList implements Serializable {
	public UserPage() {
	}

	public UserPage(String xml) {
		super(xml);
	}
}
