package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * A downloadable package (a skin or an app) offered by the server, read from an "item" element,
 * with its local download state.
 */
public class ShareInfo extends XmlModel implements Serializable {
	public String id;
	public String name;
	public String packageName;
	public String version;
	public String description;
	public String message;
	public String iconUrl;
	public String imageUrl;
	public String downloadUrl;
	public String uri;
	public String fileName;
	public String size;
	public int kind;
	public int vip;
	public int score;
	public int rank;
	public int state;
	public int progress;
	public int nightDreamFlag;

	public ShareInfo() {
	}

	public ShareInfo(XmlPullParser parser) {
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
	 * Reads up to the closing "item" tag; unknown tags are skipped.
	 */
	protected ShareInfo parseBody() {
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("id")) {
						id = readText(parser);
					} else if (tag.equals("name")) {
						name = readText(parser);
					} else if (tag.equals("package")) {
						packageName = readText(parser);
					} else if (tag.equals("version")) {
						version = readText(parser);
					} else if (tag.equals("desc")) {
						description = readText(parser);
					} else if (tag.equals("icon")) {
						iconUrl = readText(parser);
					} else if (tag.equals("image")) {
						imageUrl = readText(parser);
					} else if (tag.equals("url")) {
						downloadUrl = readText(parser);
						uri = downloadUrl;
					} else if (tag.equals("filename")) {
						fileName = readText(parser);
					} else if (tag.equals("size")) {
						size = readText(parser);
					} else if (tag.equals("kind")) {
						kind = parseInt(readText(parser), 0);
					} else if (tag.equals("vip")) {
						vip = parseInt(readText(parser), 0);
					} else if (tag.equals("score")) {
						score = parseInt(readText(parser), 0);
					} else if (tag.equals("rank")) {
						rank = parseInt(readText(parser), 0);
					}
				} else if (type == XmlPullParser.END_TAG && parser.getName().equals("item")) {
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
