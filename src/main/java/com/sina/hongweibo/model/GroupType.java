/*
 * Reads one group type (typeid, name, disp) from pull-parser events until the enclosing "group"
 * end tag, in the same way Group reads a group. GroupListXml builds one of these for each group
 * element inside group_config. An empty typeid gives -1 and an empty disp gives false. Parse
 * failures become NetworkException2 carrying rawText.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class GroupType extends XmlModel implements Serializable {
	public int typeId;
	public String name;
	public boolean visible;

	@Override
	public XmlModel parseXml(String str) {
		return parse(str);
	}

	@Override
	public XmlModel parseXml(XmlPullParser xmlParser) {
		return parse(xmlParser);
	}

	public GroupType() {}

	public GroupType(XmlPullParser xmlParser) {
		super(xmlParser);
	}

	public GroupType parse(XmlPullParser xmlParser) {
		parser = xmlParser;

		return this.parseElements();
	}

	public GroupType parse(String str) {
		try {
			parser.setInput(new StringReader(str));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}

		return this.parseElements();
	}

	protected GroupType parseElements() {
		int eventType;

		try {
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("typeid")) {
						String strTypeId = readText(parser);

						if (strTypeId == null || strTypeId.equals("")) {
							// An empty typeid yields -1, so it can be told apart from a parsed 0
							// or 1.
							typeId = -1;
						} else {
							typeId = new Integer(strTypeId);
						}
					} else if (parser.getName().equals("name")) {
						name = readText(parser);
					} else if (parser.getName().equals("disp")) {
						String strVisible = readText(parser);

						if (strVisible == null || strVisible.equals("")) {
							visible = false;
						} else {
							// Only the value 1 counts as visible. "0" gives false, and text such
							// as "yes" throws NumberFormatException.
							visible = Integer.parseInt(strVisible) == 1;
						}
					} 

					break;
				case XmlPullParser.END_TAG:
					if (parser.getName().equals("group")) {
						// Stopping at the group end tag hands the shared parser back to
						// parseGroupConfig, which goes on to the next sibling.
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
			// The parser is dropped on every exit, so this object keeps no reference to the
			// caller's parser.
			parser = null;
		}

		// Reached only if the document ends before a closing group tag.
		return this;
	} // end func
}
