package com.sina.hongweibo.model;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * A page of comments, each read from a "comment" element. items holds them as message box
 * entries and comments as comments of a post.
 */
public class CommentList extends PagedList {
	public List comments;

	public CommentList() {
		comments = new ArrayList();
	}

	public CommentList(String xml) {
		super(xml);
	}

	@Override
	protected MessageList parseBody() {
		comments = new ArrayList();
		return super.parseBody();
	}

	@Override
	protected void readItem(String tag) {
		if (tag.equals("comment")) {
			CommentItem2 item = new CommentItem2(parser);
			items.add(item);
			comments.add(item);
		}
	}
}
