/*
 * Collects the item elements of an XML document as ShareInfo objects. Both entry points first
 * allocate a fresh list. They then either point the inherited parser at a string or adopt a parser
 * the caller supplies. parseContent walks events to the end of the document and builds a ShareInfo
 * from the parser at each item start tag. Errors surface as NetworkException2, and the parser
 * field is cleared afterwards.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class ItemListResult extends XmlModel implements Serializable {
	/**
	 * Transient, so it reads back as false after deserialization; parsing here never sets it.
	 */
	public transient boolean inited;
	public ItemListResult() {
	}

	public ItemListResult(String lang) {
		super(lang);
	}

	@Override
	public XmlModel loadXml(String xml) {
		return this.parse(xml);
	}

	@Override
	public XmlModel loadXml(XmlPullParser parser) {
		return this.parseFromParser(parser);
	}

	public ItemListResult parse(String xml) {
		// Capacity 5 only sizes the initial backing array; the list grows as items are found.
		items = new ArrayList(5);
		parseInput(xml);
		return this;
	}

	private ItemListResult parseInput(String xml) {
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		parseContent();
		return this;
	}

	public ItemListResult parseFromParser(XmlPullParser parser) {
		items = new ArrayList(5);
		this.parser = parser;
		parseContent();
		return this;
	}

	// 内容解析
	protected ItemListResult parseContent() {
		try {
			while (true) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				} else if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("item")) {
						// ShareInfo reads from this same parser, so the outer loop resumes
						// wherever that constructor stops consuming events.
						ShareInfo item = new ShareInfo(parser);
						if (item != null) {
							items.add(item);
						}
					}
				}
			}

		} catch (NumberFormatException e) {
			throw new NetworkException2(e);
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		} catch (IOException e) {
			throw new NetworkException2(e);
		} finally {
			parser = null;
		}
		return this;
	}

	public List items;
	/**
	 * Defaults to an empty string; no tag in parseContent fills it.
	 */
	public String text = "";
}
