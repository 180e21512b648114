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
 * A page of a message box: the total on the server and the items of this page, read from the
 * "total" element and one element per item.
 */
public class MessageList extends XmlModel implements Serializable {
	public List items;
	public int total;

	public MessageList() {
		items = new ArrayList();
	}

	public MessageList(String xml) {
		super(xml);
	}

	@Override
	public XmlModel parse(String xml) {
		items = new ArrayList();
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		return parseBody();
	}

	@Override
	public XmlModel parse(XmlPullParser parser) {
		items = new ArrayList();
		this.parser = parser;
		return parseBody();
	}

	protected MessageList parseBody() {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					if (parser.getName().equals("total")) {
						total = parseInt(readText(parser), 0);
					} else {
						readItem(parser.getName());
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

	/**
	 * Reads one item if the element is one: here a "message".
	 */
	protected void readItem(String tag) {
		if (tag.equals("message")) {
			items.add(new MessageItem(parser));
		}
	}
}
