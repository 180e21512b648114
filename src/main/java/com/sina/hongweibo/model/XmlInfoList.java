/*
 * Reads an XML list of location entries with a pull parser, collecting each info element as a
 * LocationItem and the total, location and havenextpage values into public fields. Both entry
 * points, text through parseText or a ready parser through parseXml, reset infoList and then run
 * the single parseDocument loop. Parsing failures of number format, XML or I/O are rethrown as
 * NetworkException2, and getDefaultInfo later picks the first entry of type 1.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class XmlInfoList extends XmlModel implements Serializable {

    public List infoList;

    public int total; // 总数量
    public String location;
    public double longitude;
    public double latitude;
    public boolean haveNextPage;

    /**
     * Transient, so it is not serialized and reads back as false after deserialization.
     */
    public transient boolean loaded = false;

    @Override
    public XmlModel parse(XmlPullParser xml) {
        return parseXml(xml);
    }

    @Override
    public XmlModel parse(String input) throws NetworkException2 {
        return parseText(input);
    }

    public XmlInfoList() {
        infoList = new ArrayList();
    }

    public XmlInfoList(String xml) {
        super(xml);
    }

    public XmlInfoList(XmlPullParser xml) {
        super(xml);
    }

    public XmlInfoList parseText(String xml) throws NetworkException2 {
        this.infoList = new ArrayList();
        return parseInput(xml);
    }

    // Feeds the text to the parser and reads the whole document
    private XmlInfoList parseInput(String xml) throws NetworkException2 {
        try {
            this.parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        }
        return parseDocument();
    }

    public XmlInfoList parseXml(XmlPullParser xml) {
        this.infoList = new ArrayList();
        this.parser = xml;
        return parseDocument();
    }

    protected XmlInfoList parseDocument() throws NetworkException2 {
        try {
            int type;
            // Only START_TAG events are acted on, and names are matched at any depth; unknown tags
            // are ignored, but the loop still visits their children.
            while ((type = this.parser.next()) != XmlPullParser.END_DOCUMENT) {
                switch (type) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("total")) {
                            // A non-numeric total such as "12a" throws NumberFormatException,
                            // which the catch below rethrows as NetworkException2.
                            this.total = new Integer(readText(parser));
                        } else if (parser.getName().equals("location")) {
                            this.location = readText(parser);
                        } else if (parser.getName().equals("havenextpage")) {
                            // parseBoolean gives true only for "true" in any case; any other text,
                            // including "1", gives false.
                            this.haveNextPage = Boolean.parseBoolean(readText(parser));
                        } else if (parser.getName().equals("info")) {
                            LocationItem info = new LocationItem(parser);
                            if (info != null) {
                                this.infoList.add(info);
                            }
                        }
                        break;

                    default:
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
            // The parser reference is dropped whether parsing finishes or throws.
            this.parser = null;
        }
        return this;
    }

    /**
     * Returns the first entry in list order whose type is 1, or null when none matches or infoList
     * is null.
     */
    public LocationItem getDefaultInfo() {
        if (infoList != null) {
            Iterator it = infoList.iterator();
            while (it.hasNext()) {
                LocationItem temp = (LocationItem)it.next();
                if (temp.type == 1) {
                    return temp;
                }
            }
        }
        return null;
    }

}
