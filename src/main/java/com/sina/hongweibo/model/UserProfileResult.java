/*
 * Reads a user profile from XML: portrait, uid, nick and an add time in yyyy-MM-dd HH:mm:ss form.
 * Both entry points reach parseContent. It fills fields from matching start tags and stops at the
 * end of the document or the closing info tag, so a caller's parser is left just after that
 * element. XML, I/O and date errors become NetworkException2 carrying the inherited rawText, and
 * the parser field is cleared in every case.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class UserProfileResult extends XmlModel implements Serializable {

	/**
	 * Parsing runs inside the constructor, so the instance is already filled, or an exception has
	 * been thrown, by the time it is returned.
	 */
	public UserProfileResult(XmlPullParser parser) {
		parseFromParser(parser);
	}
	
	public UserProfileResult() {
	}
	
	@Override
	public XmlModel loadXml(XmlPullParser parser) {
		return this.parseFromParser(parser);
	}
	
	@Override
	public XmlModel loadXml(String xml) {
		return this.parse(xml);
	}
	
	public UserProfileResult parse(String xml) {
		parseInput(xml);
		return this;
	}

	public UserProfileResult parseFromParser(XmlPullParser parser) {
		this.parser = parser;
		parseContent();
		return this;
	}

	// 内容解析
	protected UserProfileResult parseContent() {
		try {
			while (true) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;
				else if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("portrait")) {
						portrait = readText(parser);
					} else if(parser.getName().equals("uid")){
						uid = readText(parser);
					} else if(parser.getName().equals("nick")){
						nick = readText(parser);
					} else if(parser.getName().equals("addtime")){
						String time = readText(parser);
						// DATE_FORMAT is a single static SimpleDateFormat shared by every
						// instance, and that class is not thread-safe, so its lock is held around
						// the parse; trim removes whitespace surrounding the tag text.
						synchronized (DATE_FORMAT) {
							addTime = DATE_FORMAT.parse(time.trim());
						}
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					if (parser.getName().equals("info")) {
						break;
					}
				}
			}

		} catch (XmlPullParserException e) {
			throw new NetworkException2(rawText, e);
		} catch (IOException e) {
			throw new NetworkException2(rawText, e);
		} catch (ParseException e) {
			throw new NetworkException2(rawText, e);
		} finally {
			parser = null;
		}
		return this;
	}

	private void parseInput(String response) {
		try {
			parser.setInput(new StringReader(response));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		parseContent();
	}

	public String portrait;
	public String uid;
	public String nick;
	public Date addTime;
	/**
	 * Starts true; parsing never changes it.
	 */
	public boolean valid = true;

	/**
	 * Uses a 24-hour HH field with the default locale and time zone.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
}
