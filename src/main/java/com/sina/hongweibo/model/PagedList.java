package com.sina.hongweibo.model;

/**
 * A page of a message box whose items are "message" elements.
 */
public class PagedList extends MessageList {
	public PagedList() {
	}

	public PagedList(String xml) {
		super(xml);
	}
}
