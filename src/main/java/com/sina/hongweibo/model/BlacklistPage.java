package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * A page of the blacklist: the count and one UserProfileResult per "info" element.
 */
public class BlacklistPage extends XmlModel implements Serializable {
	public List items;
	public int count;

	public BlacklistPage() {
	}

	public BlacklistPage(String xml) {
		super(xml);
	}

	@Override
	public XmlModel parse(String xml) {
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		items = new ArrayList();
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("count")) {
						count = parseInt(readText(parser), 0);
					} else if (tag.equals("info")) {
						items.add(new UserProfileResult(parser));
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
