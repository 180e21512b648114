package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * A page of users, read as UserProfileList reads it.
 */
public class QueryResult extends UserProfileList implements Serializable {
	public QueryResult() {
	}

	public QueryResult(String xml) {
		super(xml);
	}
}
