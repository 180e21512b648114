package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * A comment on a post, read from a "comment" element.
 */
public class CommentItem extends XmlModel implements Serializable {
	public String id;
	public String commentId;
	public String uid;
	public String nick;
	public String remark;
	public String avatarUrl;
	public String content;
	public String text;
	public Date createdAt;
	public Date time;
	public String replyId;
	public String replyNick;
	public int commentType;
	public int verified;
	public int vip;
	public int vipLevel;
	public boolean talent;
	public int likeCount;

	public CommentItem() {
	}

	public CommentItem(XmlPullParser parser) {
		super(parser);
	}

	@Override
	public XmlModel parse(String xml) {
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		return parseBody();
	}

	@Override
	public XmlModel parse(XmlPullParser parser) {
		this.parser = parser;
		return parseBody();
	}

	/**
	 * Reads up to the closing "comment" tag; time is in seconds.
	 */
	protected CommentItem parseBody() {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					readTag(parser.getName());
				} else if (type == XmlPullParser.END_TAG && parser.getName().equals("comment")) {
					break;
				}
			}
		} catch (NumberFormatException e) {
			throw new NetworkException2(rawText, e);
		} catch (XmlPullParserException e) {
			throw new NetworkException2(rawText, e);
		} catch (IOException e) {
			throw new NetworkException2(rawText, e);
		} finally {
			parser = null;
		}
		return this;
	}

	/**
	 * Reads the element whose start tag the parser stands on, if it is one of this item's.
	 */
	protected void readTag(String tag) throws XmlPullParserException, IOException {
		if (tag.equals("cmtid")) {
			id = readText(parser);
			commentId = id;
		} else if (tag.equals("uid")) {
			uid = readText(parser);
		} else if (tag.equals("nick")) {
			nick = readText(parser);
		} else if (tag.equals("portrait")) {
			avatarUrl = readText(parser);
		} else if (tag.equals("content")) {
			content = readText(parser);
			text = content;
		} else if (tag.equals("time")) {
			createdAt = new Date(Long.parseLong(readText(parser)) * 1000L);
			time = createdAt;
		} else if (tag.equals("replyid")) {
			replyId = readText(parser);
		} else if (tag.equals("replynick")) {
			replyNick = readText(parser);
		} else if (tag.equals("vip")) {
			vip = parseInt(readText(parser), 0);
		}
	}
}
