/*
 * Parses a list of hot words. parseElements reads a "count" value and builds a new HotWord from
 * the shared parser at each "item" start tag, collecting the results in words. parse(String)
 * creates a pull parser when none is held, while parse(XmlPullParser) uses the caller's parser.
 * count is the document's own value and can differ from words.size().
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.sina.hongweibo.exception.NetworkException2;

public class HotWordList extends XmlModel implements Serializable {
	public List<HotWord> words;
	public int count;

	@Override
	public XmlModel parseXml(String str) {
		return parse(str);
	}

	@Override
	public XmlModel parseXml(XmlPullParser xmlParser) {
		return parse(xmlParser);
	}

	public HotWordList() {
		words = new ArrayList();
	}

	public HotWordList(String str) {
		super(str);
	}

	public HotWordList parse(String str) {
		// A fresh list on each call, so repeated parses don't accumulate entries.
		words = new ArrayList();
		return parseXmlString(str);
	}

	private HotWordList parseXmlString(String str) {
		try {
			if (parser == null)
				parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(str));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		return this.parseElements();
	}

	public HotWordList parse(XmlPullParser xmlParser) {
		words = new ArrayList();
		parser = xmlParser;
		return this.parseElements();
	}

	protected HotWordList parseElements() {
		int eventType;
		try {
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// Only START_TAG events are handled. Unlike the per-entry classes, this loop runs
				// to the end of the document instead of stopping at a closing tag.
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("count")) {
						String strCount = readText(parser);
						if (strCount == null || strCount.equals("")) {
							count = 0;
						} else {
							// Empty count text gives 0. Non-numeric text throws
							// NumberFormatException, which is wrapped below without rawText.
							count = new Integer(strCount);
						}
					} else if (parser.getName().equals("item")) {
						HotWord word = new HotWord(parser);
						if (word != null) {
							words.add(word);
						} 
					}
					break;
				}
			}
		} catch (NumberFormatException e) {
			throw new NetworkException2(e);
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		} catch (IOException e) {
			throw new NetworkException2(e);
		} finally {
			// The parser is cleared on every exit, which is why the next parse(String) needs to
			// create one.
			parser = null;
		}
		return this;
	} // end func
}
