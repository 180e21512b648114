/*
 * Parses a group list document with a pull parser into groups and groupTypes. parseElements walks
 * the events. Each "item" or "group" start tag builds a new Group from the shared parser. A
 * "group_config" element goes to parseGroupConfig, which builds a GroupType for each "group"
 * inside it. Parsing stops at the "grouplist" end tag or at the end of the document. count comes
 * from the document's own "count" element, not from the size of the list.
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

public class GroupListXml extends XmlModel implements Serializable {
	public List groups;
	public List groupTypes;
	public int count;

	@Override
	public XmlModel parseXml(String str) {
		return parse(str);
	}

	@Override
	public XmlModel parseXml(XmlPullParser xmlParser) {
		return parse(xmlParser);
	}

	public GroupListXml() {
		groups = new ArrayList();
		groupTypes = new ArrayList();
	}

	/**
	 * Wraps an existing list without parsing. groupTypes stays null, and count is the list's size,
	 * or 0 for null.
	 */
	public GroupListXml(List items) {
		if(items == null) {
			groups = new ArrayList();
			count = 0;
		} else {
			groups = items;
			count = items.size();
		}
	}

	public GroupListXml(XmlPullParser xmlParser) {
		super(xmlParser);
	}

	public GroupListXml parse(String str) {
		// Both lists are replaced on each call, so a second parse doesn't append to the results of
		// the first.
		groups = new ArrayList();
		groupTypes = new ArrayList();
		return parseXmlString(str);
	}

	private GroupListXml parseXmlString(String str) {
		try {
			parser.setInput(new StringReader(str));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		return this.parseElements();
	}

	public GroupListXml parse(XmlPullParser xmlParser) {
		groups = new ArrayList();
		groupTypes = new ArrayList();
		parser = xmlParser;
		return this.parseElements();
	}

	protected GroupListXml parseElements() {
		int eventType;
		try {
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("count")) {
						String strCount = readText(parser);
						if (strCount == null || strCount.equals("")) {
							count = 0;
						} else {
							count = new Integer(strCount);
						}
					} else if (parser.getName().equals("item") || parser.getName().equals("group")) {
						Group group = new Group(parser);
						if (group != null) {
							groups.add(group);
						}
					} else if (parser.getName().equals("group_config")) {
						parseGroupConfig(parser);
					}
					break;
				case XmlPullParser.END_TAG:
					// Returning at the grouplist end tag leaves anything after it unread for a
					// caller sharing the parser.
					if (parser.getName().equals("grouplist")) {
						return this;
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
			// The parser is cleared whether parsing returns or throws. Unlike Group, the
			// exceptions here don't carry rawText.
			parser = null;
		}
		return this;
	} // end func

	private void parseGroupConfig(XmlPullParser xpp) {
		try {
			int eventType;
			// This reads until the group_config end tag, so the "group" elements inside become
			// GroupType objects and never reach the Group branch of parseElements.
			while ((eventType = xpp.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (xpp.getName().equals("group")) {
						GroupType groupType = new GroupType(xpp);
						if (groupType != null) {
							groupTypes.add(groupType);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (xpp.getName().equals("group_config")) {
						return;
					}
				}
			}
		} catch (NumberFormatException e) {
			throw new NetworkException2(e);
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		} catch (IOException e) {
			throw new NetworkException2(e);
		}
	}
}
