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
 * The messages of one conversation, each read from a "message" element. messages is the same
 * list as items.
 */
public class MessageList2 extends XmlModel implements Serializable {
	public List<MessageItem> items;
	public List messages;

	public MessageList2() {
		items = new ArrayList<MessageItem>();
		messages = items;
	}

	public MessageList2(String xml) {
		super(xml);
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

	protected MessageList2 parseBody() {
		items = new ArrayList<MessageItem>();
		messages = items;
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG && parser.getName().equals("message")) {
					items.add(new MessageItem(parser));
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
