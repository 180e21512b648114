package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * A place near the user (a POI), read from an "info" element.
 */
public class LocationItem extends XmlModel implements Serializable {
	public String poiId;
	public String title;
	public String poiName;
	public String address;
	public String cityName;
	public String longitude;
	public String latitude;
	public String category;
	public String categoryId;
	public String iconUrl;
	public int userCount;
	public int type;
	public boolean fromCache;

	public LocationItem() {
	}

	public LocationItem(XmlPullParser parser) {
		super(parser);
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

	@Override
	public XmlModel parse(XmlPullParser parser) {
		this.parser = parser;
		return parseBody();
	}

	/**
	 * Reads up to the closing "info" tag; unknown tags are skipped.
	 */
	protected LocationItem parseBody() {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("poiid")) {
						poiId = readText(parser);
					} else if (tag.equals("title")) {
						title = readText(parser);
						poiName = title;
					} else if (tag.equals("address")) {
						address = readText(parser);
					} else if (tag.equals("city")) {
						cityName = readText(parser);
					} else if (tag.equals("lon")) {
						longitude = readText(parser);
					} else if (tag.equals("lat")) {
						latitude = readText(parser);
					} else if (tag.equals("category")) {
						category = readText(parser);
					} else if (tag.equals("categoryid")) {
						categoryId = readText(parser);
					} else if (tag.equals("icon")) {
						iconUrl = readText(parser);
					} else if (tag.equals("usercount")) {
						userCount = parseInt(readText(parser), 0);
					} else if (tag.equals("type")) {
						this.type = parseInt(readText(parser), 0);
					}
				} else if (type == XmlPullParser.END_TAG && parser.getName().equals("info")) {
					break;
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
