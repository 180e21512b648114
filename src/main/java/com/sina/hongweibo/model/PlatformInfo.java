/*
 * Describes one platform read from XML: a title, icon, link, download page, description and a
 * parameter string. parseContent copies tag text into fields. It stops at the end of the document
 * or at the closing item tag, whichever comes first, so an instance built from a caller's parser
 * consumes one item element and leaves that parser just after it. supportsPlatform then checks a
 * name against the parameter string.
 */
package com.sina.hongweibo.model;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * 平台XML 数据实体类
 * 
 */
public class PlatformInfo extends XmlModel implements Serializable {

	public PlatformInfo(XmlPullParser parser) {
		super(parser);
	}
	
	public PlatformInfo() {
	}
	
	@Override
	public XmlModel loadXml(XmlPullParser parser) {
		return this.parseFromParser(parser);
	}
	
	@Override
	public XmlModel loadXml(String xml) {
		return this.parse(xml);
	}
	
	public PlatformInfo parse(String xml) {
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		parseContent();
		return this;
	}

	public PlatformInfo parseFromParser(XmlPullParser parser) {
		this.parser = parser;
		parseContent();
		return this;
	}

	// 内容解析
	protected PlatformInfo parseContent() {
		try {
			while (true) {
				int eventType = parser.next();
				if (eventType == XmlPullParser.END_DOCUMENT)
					break;
				else if (eventType == XmlPullParser.START_TAG) {
					if (parser.getName().equals("title")) {
						title = readText(parser);
					} else if (parser.getName().equals("icon")) {
						icon = readText(parser);
					} else if (parser.getName().equals("link")) {
						link = readText(parser);
					} else if (parser.getName().equals("platform_params")) {
						platformParams = readText(parser);
					} else if (parser.getName().equals("download")) {
						download = readText(parser);
					} else if (parser.getName().equals("description")) {
						description = readText(parser);
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Stopping here lets a list parser hand over its parser once per item; a
					// nested element also named item would end this parse at its own closing tag.
					if (parser.getName().equals("item")) {
						break;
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
			// Cleared in every case, including when an exception is propagating.
			parser = null;
		}
		return this;
	}
	
	public boolean supportsPlatform(String platformName) {
		// Uses a plain substring match. With params "alpha,beta", both "beta" and "bet" return
		// true; null or empty params return false for any name.
		return TextUtils.isEmpty(platformParams)?false:platformParams.contains(platformName);
	}

	public String title; // 平台名称
	public String icon; // 平台icon链接
	public String link; // 平台链接
	public String download; // 平台 下载页面
	public String platformParams; // use for check weather a platform support
	public String description; // 平台描述
}
