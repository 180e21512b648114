/*
 * Builds one feed channel from XML by walking a pull parser. The walk copies the channel's type,
 * position, title and type image and adds a FeedItem to items for each feed tag, until the closing
 * feeds tag or the document end. However the walk stops, by return or by exception, each collected
 * item is then stamped with the channel's type, key and index, and the parser reference is
 * dropped.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import sudroid.TextUtils;

import com.sina.hongweibo.exception.NetworkException2;

public class FeedChannel extends XmlModel implements Serializable {

    private String type;
    private int position;
    private String title;
    private String typeImage;
    private long updateTime;
    private String summary;
    private int count;
    private String key;

    /**
     * Each parse call creates a new list, so a second parse discards earlier items.
     */
    private List<FeedItem> items;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeImage() {
        return typeImage;
    }

    public void setTypeImage(String typeImage) {
        this.typeImage = typeImage;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * When TextUtils.isEmpty reports the key empty, a random UUID string is stored and returned,
     * so every later call, including the stamping after parsing, gets that same value.
     */
    public String getKey() {
        if (TextUtils.isEmpty(key)) {
            key = UUID.randomUUID().toString();
        }
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<FeedItem> getItems() {
        return items;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public FeedChannel() {
    }

    public FeedChannel(XmlPullParser parser) {
        super(parser);
    }

    @Override
    public XmlModel parse(String text) {

        // Starts a new list, then points the parser this model already holds at the text; a
        // setInput failure leaves as NetworkException2.
        items = new ArrayList();
        try {
            parser.setInput(new StringReader(text));
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        }
        return parseFeeds();
    }

    @Override
    public XmlModel parse(XmlPullParser parser) {
        // Reads from the caller's parser, so a channel can be parsed from inside a larger
        // document.
        items = new ArrayList();
        this.parser = parser;
        return parseFeeds();
    }

    protected XmlModel parseFeeds() {

        FeedItem item;
        try {

            while (true) {
                int eventType = parser.next();
                String name = parser.getName();

                switch (eventType) {
                case XmlPullParser.START_TAG:

                    if (name.equals("feed")) {
                        // FeedItem receives this same parser; when it parses from it, its loop
                        // ends at the closing feed tag, so a title inside a feed is taken by the
                        // item, not the channel.
                        item = new FeedItem(parser);
                        if (item != null) {
                            items.add(item);
                        }
                    } else if (name.equals("type")) {
                        setType(readText(parser));

                    } else if (name.equals("position")) {
                        setPosition(parseInt(readText(parser), 1));

                    } else if (name.equals("title")) {
                        setTitle(readText(parser));

                    } else if (name.equals("typeimage")) {
                        setTypeImage(readText(parser));
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // The closing tags of children and items are passed over; only the channel's
                    // closing feeds tag ends the loop.
                    if (name.equals("feeds")) {
                        return this;
                    }
                    break;

                case XmlPullParser.END_DOCUMENT:
                    return this;
                }
            }
        } catch (NumberFormatException e) {
            throw new NetworkException2(e);
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        } catch (IOException e) {
            throw new NetworkException2(e);
        } finally {

            // 每个条目记录所属频道的类型、键和序号
            if (items != null) {
                // Runs on failure too, so a partly read channel still numbers what it collected:
                // three feeds get ranks 0, 1 and 2 and one shared key.
                for (int i = 0; i < items.size(); i++) {
                    item = (FeedItem) items.get(i);
                    item.setNote(getType());
                    item.setCategory(getKey());
                    item.setRank(i);
                }
            }
            // Drops the parser so the channel keeps no reference after parsing.
            parser = null;
        }
    }
}
