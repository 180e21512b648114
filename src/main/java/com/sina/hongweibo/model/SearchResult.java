package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * The square: "feed" elements (title, then "group" elements with a title and "item" elements)
 * and the location the square was asked for.
 */
public class SearchResult extends XmlModel implements Serializable {
	private List feeds;
	private String location;

	public SearchResult() {
		feeds = new ArrayList();
	}

	public SearchResult(String xml) {
		super(xml);
	}

	public List getFeeds() {
		return feeds;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public XmlModel parse(String xml) {
		feeds = new ArrayList();
		try {
			parser.setInput(new StringReader(xml));
		} catch (XmlPullParserException e) {
			throw new NetworkException2(e);
		}
		SquareFeed feed = null;
		SquareTitleData group = null;
		SquareItemData item = null;
		try {
			int type;
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("feed")) {
						feed = new SquareFeed();
						feeds.add(feed);
						group = null;
					} else if (tag.equals("group") && feed != null) {
						group = new SquareTitleData();
						feed.getTitles().add(group);
					} else if (tag.equals("item") && group != null) {
						item = new SquareItemData();
						group.getItems().add(item);
					} else if (tag.equals("title")) {
						String title = readText(parser);
						if (item != null) {
							item.setTitle(title);
						} else if (group != null) {
							group.setTitle(title);
						} else if (feed != null) {
							feed.setTitle(title);
						}
					} else if (item != null) {
						String text = readText(parser);
						if (tag.equals("text")) {
							item.setText(text);
						} else if (tag.equals("class")) {
							item.setClassification(text);
						} else if (tag.equals("url")) {
							item.setUrl(text);
						} else if (tag.equals("link")) {
							item.setLink(text);
						} else if (tag.equals("params")) {
							item.setParams(text);
						} else if (tag.equals("image")) {
							item.setImageUrl(text);
						} else if (tag.equals("icon")) {
							item.setIconUrl(text);
						}
					}
				} else if (type == XmlPullParser.END_TAG && parser.getName().equals("item")) {
					item = null;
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
