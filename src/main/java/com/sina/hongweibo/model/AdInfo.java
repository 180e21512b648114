/*
 * Holds one advertisement description read from XML. Both loadXml overloads end in parseContent:
 * one first points the inherited parser at a string, and the other adopts a parser the caller
 * supplies. parseContent walks events to the end of the document and copies the text of each
 * recognised tag into a public field. Number-format, XML and I/O errors are rethrown as
 * NetworkException2, and the parser field is set to null when parsing ends, whether it succeeded
 * or not.
 */
package com.sina.hongweibo.model;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * The Class AdInfo.
 */
public class AdInfo extends XmlModel {
	public AdInfo(String lang) {
		super(lang);
	}

	@Override
	public XmlModel loadXml(String xml) {
		try {
			// Setting the input makes the inherited parser read xml from its start; a setup
			// failure is wrapped in NetworkException2.
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		return parseContent();
	}

	// parsing continues on the given parser
	@Override
	public XmlModel loadXml(XmlPullParser parser) {
		this.parser = parser;
		return parseContent();
	}

	protected AdInfo parseContent() {
		try {
			while (true) {
				// Every start tag is visited regardless of depth, so a recognised name such as
				// ad_id is matched even when nested inside other elements; unknown tags are simply
				// passed over.
				int eventType = parser.next();
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;
				else if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("ad_id")) {
						adId = readText(parser);
					} else if (parser.getName().equals("img")) {
						imageUrl = readText(parser);
					} else if (parser.getName().equals("drop_down")) {
						dropDown = readText(parser);
					} else if (parser.getName().equals("release_update")) {
						releaseUpdate = readText(parser);
					} else if (parser.getName().equals("doing_update")) {
						this.doingUpdate = readText(parser);
					} else if (parser.getName().equals("text_color")) {
						textColor = readText(parser);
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
			// Runs on success and on failure, so the parser reference never outlives this call.
			parser = null;
		}
		return this;
	}
	
	/** The ad id. */
	public String adId;

	/** 广告的图片url. */
	public String imageUrl;
	public String dropDown;
	/** 广告的文字颜色. */
	public String textColor;

	public String releaseUpdate;
	public String doingUpdate;

	/**
	 * Parsing never assigns this bitmap; it stays null until set directly.
	 */
	public Bitmap image;
}
