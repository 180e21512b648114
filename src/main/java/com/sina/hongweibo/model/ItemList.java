/*
 * Parses a list of platform entries from XML: the walk stores the sid and count tags and turns
 * each item tag into a PlatformInfo appended to items, going on until the document ends. The
 * loaded flag marks that a parse has begun; it is transient, so a deserialized list reads false.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class ItemList extends XmlModel implements Serializable {

    public transient boolean loaded;

    public String label;
    public String sid;
    public List items;
    public int count;

    /**
     * A list made this way starts empty with loaded false.
     */
    public ItemList() {
        items = new ArrayList();
    }

    public ItemList(String text) {
        super(text);
        loaded = true;
    }

    @Override
    public XmlModel parse(String text) {
        return parseList(text);
    }

    @Override
    public XmlModel parse(XmlPullParser parser) {
        return parseList(parser);
    }

    public ItemList parseList(String text) {
        items = new ArrayList();
        // loaded is set before parsing begins, so it stays true even when parsing throws.
        loaded = true;
        return parseText(text);
    }

    public ItemList parseList(XmlPullParser parser) {
        items = new ArrayList();
        this.parser = parser;
        this.loaded = true;
        return parseItems();
    }

    /**
     * 解析条目列表数据
     */
    protected ItemList parseItems() {

        PlatformInfo item;
        try {

            while (true) {
                // No end tag stops this loop, only the document end, so a supplied parser is read
                // to the end of its input.
                int eventType = parser.next();

                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("sid")) {
                        sid = readText(parser);
                    } else if (parser.getName().equals("count")) {
                        String cc = readText(parser);
                        // A missing or empty count becomes 0; text such as 12a throws
                        // NumberFormatException, rewrapped below.
                        if (cc == null || cc.equals(""))
                            count = 0;
                        else
                            count = new Integer(cc);

                    } else if (parser.getName().equals("item")) {
                        // The entry is built from the same parser and reads on from its position.
                        item = new PlatformInfo(parser);
                        if (item != null)
                            items.add(item);
                    }
                    break;

                case XmlPullParser.END_DOCUMENT:
                    loaded = true;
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
            // Releases the parser on every exit, normal or failing.
            parser = null;
        }
    }

    private ItemList parseText(String text) {
        try {
            parser.setInput(new StringReader(text));
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        }
        loaded = true;
        return parseItems();
    }

}
