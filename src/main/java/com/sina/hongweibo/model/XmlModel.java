package com.sina.hongweibo.model;

import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the models read from the XML answers of the API. A model is built from the whole
 * text of an answer or from a parser standing on its start tag; the subclasses walk the events.
 * Each subclass overrides one pair of the parse methods below; the others hand on to it.
 */
public abstract class XmlModel {
	protected static String errorMessage = "Problem parsing API response";

	protected transient XmlPullParser parser;
	/** The text this model was built from, for error reports. */
	protected transient String rawText;

	public XmlModel() {
		parser = Xml.newPullParser();
	}

	public XmlModel(String text) {
		this();
		rawText = text;
		parse(text);
	}

	public XmlModel(XmlPullParser parser) {
		this.parser = parser;
		parse(parser);
	}

	public XmlModel parse(String text) {
		return parseXml(text);
	}

	public XmlModel parse(XmlPullParser parser) {
		return parseXml(parser);
	}

	public XmlModel parseXml(String text) {
		return loadXml(text);
	}

	public XmlModel parseXml(XmlPullParser parser) {
		return loadXml(parser);
	}

	public XmlModel loadXml(String text) {
		return parseString(text);
	}

	public XmlModel loadXml(XmlPullParser parser) {
		return parseParser(parser);
	}

	public XmlModel parseString(String text) {
		return this;
	}

	public XmlModel parseParser(XmlPullParser parser) {
		return this;
	}

	/**
	 * The number in the text, or def when the text is empty or not a number.
	 */
	protected int parseInt(String text, int def) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * Text of the element whose start tag the parser stands on; leaves it on the end tag.
	 */
	protected String readText(XmlPullParser parser) throws XmlPullParserException, IOException {
		return parser.nextText();
	}
}
