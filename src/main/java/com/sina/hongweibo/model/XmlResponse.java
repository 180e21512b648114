/*
 * Parses an XML string into an XmlInfoList2 document and copies its count into the public count
 * field. parseXmlString resets the document, readXml points the inherited parser at the string,
 * and the document is then built from that parser. Latitude, longitude and timestamp have setters
 * only and take no part in parsing.
 */
package com.sina.hongweibo.model;

import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * 对接口返回的数据进行封装,解析XML
 */
public class XmlResponse extends XmlModel implements Serializable {
    public int count;
    public XmlInfoList2 document;
    private double latitude;
    private double longitude;
    private long timestamp;

    @Override
    public XmlModel parse(String xml) {
        return parseXmlString(xml);
    }

    @Override
    public XmlModel parse(XmlPullParser xml) {
        return parseXmlParser(xml);
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public XmlResponse() {
        // The no-argument constructor starts with an empty document, so it is never null before a
        // parse.
        document = new XmlInfoList2();
    }

    public XmlResponse(String json) {
        super(json);
    }

    public XmlResponse parseXmlString(String xml) {
        // If setInput throws, this empty document is what remains.
        document = new XmlInfoList2();
        return readXml(xml);
    }

    private XmlResponse readXml(String xml) {
        try {
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        }

        // The document consumes the parser right after input is set, so it reads from the start of
        // the string.
        document = new XmlInfoList2(parser);
        // A snapshot taken at parse time; it does not follow later changes to document.count.
        count = document.count;
        return this;
    }

    public XmlResponse parseXmlParser(XmlPullParser xml) {
        return null;
    }

}
