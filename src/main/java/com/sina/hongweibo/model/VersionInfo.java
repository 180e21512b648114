package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * The newest client version the server offers: elements version, desc, url and updatetype
 * (-1 none, 0 optional, 1 recommended). An empty version means no new version.
 */
public class VersionInfo extends XmlModel implements Serializable {
	/** Stands for "no answer" where null would mean "not asked yet". */
	public static final VersionInfo EMPTY = new VersionInfo();

	public String version;
	public String versionName;
	public String description;
	public String url;
	public String downloadUrl;
	public int updateType;

	public VersionInfo() {
		updateType = -1;
	}

	public VersionInfo(String xml) {
		super(xml);
	}

	@Override
	public XmlModel parse(String xml) {
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		updateType = -1;
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if (tag.equals("version")) {
					version = readText(parser);
					versionName = version;
				} else if (tag.equals("desc")) {
					description = readText(parser);
				} else if (tag.equals("url")) {
					url = readText(parser);
					downloadUrl = url;
				} else if (tag.equals("updatetype")) {
					updateType = parseInt(readText(parser), -1);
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
