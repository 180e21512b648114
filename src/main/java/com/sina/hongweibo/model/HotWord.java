/*
 * Reads one entry's word, hot and num values from pull-parser events until the "item" end tag.
 * HotWordList passes its own parser, so the parser is left just past this entry for the list to
 * continue. Missing num text gives 0, and any parse failure becomes a NetworkException2 carrying
 * rawText.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class HotWord extends XmlModel implements Serializable {
	public String word;
	public String hot;
	public int num;

	@Override
	public XmlModel parseXml(String str) {
		return parse(str);
	}

	@Override
	public XmlModel parseXml(XmlPullParser xmlParser) {
		return parse(xmlParser);
	}

	public HotWord() {}

	public HotWord(XmlPullParser xmlParser) {
		super(xmlParser);
	}

	public HotWord parse(String str) {
		try {
			parser.setInput(new StringReader(str));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		return this.parseElements();
	}

	public HotWord parse(XmlPullParser xmlParser) {
		parser = xmlParser;
		return this.parseElements();
	}

	protected HotWord parseElements() {
		int eventType;
		try {
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String localName = parser.getName();
					if (parser.getName().equals("word")) {
						word = readText(parser);
					} else if (parser.getName().equals("hot")) {
						// The hot value is kept as raw text, not converted to a number.
						hot = readText(parser);
					} else if (parser.getName().equals("num")) {
						String strNum = readText(parser);
						// Empty num text gives 0. "12" gives 12, while "1.5" throws
						// NumberFormatException, which the catch below wraps.
						if (strNum == null || strNum.equals("")) {
							num = 0;
						} else {
							num = Integer.parseInt(strNum);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// Returning here keeps the entry from reading into the next item's tags
					// through the shared parser.
					if (parser.getName().equals("item")) {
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
			// The parser is cleared whether parsing returns or throws.
			parser = null;
		}
		// Reached only when the document ends before an item end tag.
		return this;
	} // end func

}
