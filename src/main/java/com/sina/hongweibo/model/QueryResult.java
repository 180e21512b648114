package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * An answer of the API whose content the client does not read.
 */
public class QueryResult extends XmlModel implements Serializable {
	public QueryResult() {
	}

	public QueryResult(String xml) {
		super(xml);
	}
}
