package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * An answer of the API whose content the client does not read.
 */
public class ForumInfo extends XmlModel implements Serializable {
	public ForumInfo() {
	}

	public ForumInfo(String xml) {
		super(xml);
	}
}
