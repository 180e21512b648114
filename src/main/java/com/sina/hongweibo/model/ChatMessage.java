package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * An ad shown in a conversation: elements image and delay (milliseconds before it shows).
 */
public class ChatMessage extends XmlModel implements Serializable {
	public String imageUrl;
	public int displayDelay;

	public ChatMessage() {
	}

	public ChatMessage(String xml) {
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
					if (tag.equals("image")) {
						imageUrl = readText(parser);
					} else if (tag.equals("delay")) {
						displayDelay = parseInt(readText(parser), 0);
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
