package com.sina.hongweibo.model;

import java.io.Serializable;

/**
 * An answer of the API whose content the client does not read.
 */
public class FeedPage extends XmlModel implements Serializable {
	public FeedPage() {
	}

	public FeedPage(String xml) {
		super(xml);
	}
}
