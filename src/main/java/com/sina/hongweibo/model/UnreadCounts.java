package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * The unread counts of an account, read from the elements uid, home, comment, at, comment_at,
 * follow, message and notice (the same keys as the unread push message). Each count is also
 * set under the other names its readers use.
 */
public class UnreadCounts extends XmlModel implements Serializable {
	public String uid;
	public int messageCount;
	public int commentCount;
	public int noticeCount;
	public int atBlogCount;
	public int atCommentCount;
	public int followerCount;
	public int blogCount;
	public int followers;
	public int fanCount;
	public int homeCount;
	public int mentionStatusCount;
	public int mentionCommentCount;
	public int fansCount;
	public int newFansCount;
	public int newStatuses;
	public int newDms;
	public int newFollowers;
	public int newComments;
	public int newMessages;
	public int newLikes;
	public int mentions;
	public int commentMentions;
	public int comments;
	public int messages;
	public int unreadCount;
	public int statusCount;

	public UnreadCounts() {
	}

	public UnreadCounts(String xml) {
		super(xml);
	}

	@Override
	public XmlModel parse(String xml) {
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if (tag.equals("uid")) {
					uid = readText(parser);
				} else if (tag.equals("home")) {
					homeCount = statusCount = newStatuses = parseInt(readText(parser), 0);
				} else if (tag.equals("comment")) {
					commentCount = comments = newComments = parseInt(readText(parser), 0);
				} else if (tag.equals("at")) {
					atBlogCount = mentions = mentionStatusCount = parseInt(readText(parser), 0);
				} else if (tag.equals("comment_at")) {
					atCommentCount = commentMentions = mentionCommentCount = parseInt(readText(parser), 0);
				} else if (tag.equals("follow")) {
					followerCount = followers = fansCount = newFansCount = newFollowers = parseInt(readText(parser), 0);
				} else if (tag.equals("message")) {
					messageCount = messages = newMessages = newDms = parseInt(readText(parser), 0);
				} else if (tag.equals("notice")) {
					noticeCount = parseInt(readText(parser), 0);
				}
			}
		} catch (XmlPullParserException e) {
			throw new NetworkException2(rawText, e);
		} catch (IOException e) {
			throw new NetworkException2(rawText, e);
		} finally {
			parser = null;
		}
		return this;
	}
}
