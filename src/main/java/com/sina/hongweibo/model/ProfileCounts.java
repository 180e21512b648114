package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * The current counts of a post and of the post it reposts, elements named as the fields in lower case.
 */
public class ProfileCounts extends XmlModel implements Serializable {
	public String mblogId;
	public int type;
	public int repostCount;
	public int commentCount;
	public int attitudeCount;
	public int retweetType;
	public int retweetRepostCount;
	public int retweetCommentCount;
	public int retweetAttitudeCount;
	public int firstCount;
	public int secondCount;
	public int thirdCount;
	public int fourthCount;

	public ProfileCounts() {
	}

	public ProfileCounts(String xml) {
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
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("mblogid")) {
						mblogId = readText(parser);
					} else if (tag.equals("type")) {
						this.type = parseInt(readText(parser), 0);
					} else if (tag.equals("rtnum")) {
						repostCount = parseInt(readText(parser), 0);
					} else if (tag.equals("commentnum")) {
						commentCount = parseInt(readText(parser), 0);
					} else if (tag.equals("likenum")) {
						attitudeCount = parseInt(readText(parser), 0);
					} else if (tag.equals("rttype")) {
						retweetType = parseInt(readText(parser), 0);
					} else if (tag.equals("rtrtnum")) {
						retweetRepostCount = parseInt(readText(parser), 0);
					} else if (tag.equals("rtcommentnum")) {
						retweetCommentCount = parseInt(readText(parser), 0);
					} else if (tag.equals("rtlikenum")) {
						retweetAttitudeCount = parseInt(readText(parser), 0);
					}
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
}
