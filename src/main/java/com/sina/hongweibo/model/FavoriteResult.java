package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * The answer to adding a favorite: element result (1 on success) and favid.
 */
public class FavoriteResult extends XmlModel implements Serializable {
	public String favId;
	private int result;

	public FavoriteResult() {
	}

	public FavoriteResult(String xml) {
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
					if (tag.equals("result")) {
						result = parseInt(readText(parser), 0);
					} else if (tag.equals("favid")) {
						favId = readText(parser);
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

	public boolean isSuccess() {
		return result == 1;
	}
}
