/*
 * Fills one group's fields from pull-parser events, starting at the current position and stopping
 * at an "item" or "group" end tag. parse(XmlPullParser) takes the caller's parser, so a list
 * parser such as GroupListXml can keep reading after this group's end tag. parse(String) instead
 * feeds text into the parser already held by this object. Empty numeric text falls back to a
 * default, and any parse failure becomes a NetworkException2 carrying rawText.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class Group extends XmlModel implements Serializable {
	public String groupId;
	public String userId;
	public String title;
	public int count;
	public int typeId;
	public boolean visible;
	public boolean inGroup;

	@Override
	public XmlModel parseXml(String str) {
		return parse(str);
	}

	@Override
	public XmlModel parseXml(XmlPullParser xmlParser) {
		return parse(xmlParser);
	}

	public Group() {
	}

	public Group(XmlPullParser xmlParser) {
		super(xmlParser);
	}

	public Group parse(XmlPullParser xmlParser) {
		parser = xmlParser;

		return this.parseElements();
	}

	public Group parse(String str) {
		try {
			parser.setInput(new StringReader(str));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}

		return this.parseElements();
	}

	/**
	 * Unrecognised tags are passed over. Fields whose tags don't appear keep their previous
	 * values.
	 */
	protected Group parseElements() {
		int eventType;

		try {
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("gid")) {
						groupId = readText(parser);
					} else if (parser.getName().equals("uid")) {
						userId = readText(parser);
					} else if (parser.getName().equals("title")) {
						title = readText(parser);
					} else if (parser.getName().equals("count")) {
						String strCount = readText(parser);

						// Empty or missing count text gives 0. Text such as "abc" throws
						// NumberFormatException, which the catch below turns into
						// NetworkException2.
						if (strCount == null || strCount.equals("")) {
							count = 0;
						} else {
							count = new Integer(strCount);
						}
					} else if (parser.getName().equals("disp")) {
						String strVisible = readText(parser);

						if (strVisible == null || strVisible.equals("")) {
							visible = false;
						} else {
							// Only the value 1 counts as visible, so "0" and "2" both give false.
							visible = Integer.parseInt(strVisible) == 1;
						}
					} else if (parser.getName().equals("ingroup")) {
						String strInGroup = readText(parser);

						if (strInGroup == null || strInGroup.equals("")) {
							inGroup = false;
						} else {
							inGroup = Integer.parseInt(strInGroup) == 1;
						}
					} else if (parser.getName().equals("typeid")) {
						String strTypeId = readText(parser);

						if (strTypeId == null || strTypeId.equals("")) {
							// An empty typeid defaults to 1 here, while an empty disp or ingroup
							// defaults to false.
							typeId = 1;
						} else {
							typeId = new Integer(strTypeId);
						}
					}

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("item") || parser.getName().equals("group")) {
						// Returning at the closing tag leaves the parser just past this group, so
						// a caller sharing it continues with the next sibling element.
						return this;
					}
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
			// The parser reference is dropped whether parsing returns or throws, so this object
			// holds none of the caller's parser afterwards.
			parser = null;
		}

		// Reached only when the document ends before any closing item or group tag.
		return this;
	} // end func
}
