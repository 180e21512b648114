/*
 * Parses an XML list. The text of "count" becomes an int, and each "info" element becomes a
 * UserInfo built from the shared parser. parseText and parseFrom both reset infos before calling
 * parseBody. Unlike WpInfo, parseBody reads on to the end of the document and does not stop at a
 * closing tag.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import com.sina.hongweibo.exception.NetworkException2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlInfoList2 extends XmlModel  implements Serializable{

	public List<UserInfo> infos;
	public int count;
	
	
	@Override
	public XmlModel parseString(String text) throws NetworkException2 {
		return parseText(text);
	}

	@Override
	public XmlModel parseParser(XmlPullParser parser) throws NetworkException2 {
		return parseFrom(parser);
	}

	public XmlInfoList2() {
		// Only the no-argument constructor creates the list here. The parse methods create a fresh
		// one themselves.
		infos = new ArrayList();
	}

	public XmlInfoList2(String text) {
		super(text);
	}

	public XmlInfoList2(XmlPullParser parser) {
		super(parser);
	}

	public XmlInfoList2 parseText(String text) throws NetworkException2 {
		// Resetting here means repeated parses do not pile up entries.
		infos = new ArrayList();
		return parseInput(text);
	}

	private XmlInfoList2 parseInput(String input) throws NetworkException2 {
		try {
			parser.setInput(new StringReader(input));
		} catch (XmlPullParserException xppe) {
			throw new NetworkException2(xppe);
		}
		return parseBody();
	}

	public XmlInfoList2 parseFrom(XmlPullParser parser) throws NetworkException2 {
		infos = new ArrayList();
		this.parser = parser;
		return parseBody();
	}

	protected XmlInfoList2 parseBody() throws NetworkException2 {

		try {
			int tag;
			// The loop runs until END_DOCUMENT, and end tags fall to the default branch.
			while ((tag = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (tag) {
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("count")) {
						String val = readText(parser);
						// An empty or missing count gives 0. Text such as "abc" raises
						// NumberFormatException, which is rethrown below as NetworkException2.
						if(val == null || val.equals("")){
							count = 0;
						}else{
							count = new Integer(val);
						}
						
					}else if (parser.getName().equals("info")) {
						// UserInfo is given the same parser, positioned on the "info" start tag.
						UserInfo item = new UserInfo(parser);
						if (item != null) {
							infos.add(item);
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (NumberFormatException e) {
			throw new NetworkException2(e);
		} catch (XmlPullParserException xppe) {
			throw new NetworkException2(xppe);
		} catch (IOException ioe) {
			throw new NetworkException2(ioe);
		} finally {
			// Clears the parser reference whatever the outcome.
			parser = null;
		}
		return this;
	}
}
