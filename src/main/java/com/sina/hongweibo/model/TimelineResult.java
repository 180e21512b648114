/*
 * Parses a timeline XML document into a Timeline holding a count and a list of Mblog posts, plus
 * relation and topicfavid values on the result itself. parse allocates a fresh Timeline first, so
 * repeated parses do not accumulate posts, and then points the inherited parser at the string.
 * parseContent scans to the end of the document and hands each mblog element to the Mblog
 * constructor on the same parser. Numeric tags go through a tolerant parseInt; setup, XML and I/O
 * errors become NetworkException2.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class TimelineResult extends XmlModel implements Serializable {

	/**
	 * Creates an empty Timeline so data can be used before parsing; the lang constructor does not
	 * create one itself.
	 */
	public TimelineResult() {
		data = new Timeline();
	}

	public TimelineResult(String lang) {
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

	public TimelineResult parse(String xml) {
		data = new Timeline();
		parseInput(xml);
		return this;
	}

	private TimelineResult parseInput(String xml) {
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		parseContent();
		return this;
	}

	public TimelineResult parseFromParser(XmlPullParser parser) {
		return null;
	}

	// 内容解析
	protected TimelineResult parseContent() {
		try {
			while (true) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.END_DOCUMENT) {
					break;
				} else if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("count")) {
						String c = readText(parser);
						data.count = parseInt(c);
					} else if (parser.getName().equals("mblog")) {
						// Mblog consumes its element from the shared parser, and the loop then
						// continues from where that constructor stopped.
						Mblog mblog = new Mblog(parser);
						if (mblog != null) {
							data.mblogs.add(mblog);
						}
					} else if (parser.getName().equals("relation")) {
						String relation = readText(parser);
						this.relation = parseInt(relation);
					}else if (parser.getName().equals("topicfavid")) {
						topicFavId = readText(parser);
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

	/**
	 * Returns 0 for null, empty or non-numeric text: "12" gives 12, while " 12" gives 0 because
	 * Integer.parseInt does not trim spaces.
	 */
	private int parseInt(String c) {
		if (c == null || c.equals("")) {
			return 0;
		}
		try {
			return Integer.parseInt(c);
		} catch (NumberFormatException e) {

		}
		return 0;
	}

	public Timeline data;

	public int relation;
	public String topicFavId;
}
