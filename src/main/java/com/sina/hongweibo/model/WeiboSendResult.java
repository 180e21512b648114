/*
 * Reads a send reply from XML, given either as a string or as an already positioned pull parser,
 * into a result code, a post id, a favourite id, a mid, a push value and a verify code. Both entry
 * points end in parseResponse, which walks events until the end of the document and fills
 * whichever known tags it meets, matching tag names without regard to case. Parser failures are
 * rethrown as NetworkException2.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

/**
 * 微博发送结果实体
 */
public class WeiboSendResult extends XmlModel implements Serializable {

    /**
     * Filled from either a "result" or a "status" tag; whichever comes later in the document wins.
     */
    private String result; // 返回结果

    private String verifyCode;

    public String mblogId;

    public String favId; // 收藏相关

    public String mid;

    public int push;

    public WeiboSendResult() {
    }

    public WeiboSendResult(String xml) {
        super(xml);
    }

    @Override
    public XmlModel parse(String xml) {
        return parseXmlString(xml);
    }

    @Override
    public XmlModel parse(XmlPullParser xml) {
        return parseXmlParser(xml);
    }

    /**
     * 结果为空、"1"或"true"时视为成功
     */
    public boolean isSuccess() {
        // A reply with neither tag leaves result null, which counts as success; e.g. "0" or
        // "false" count as failure.
        return "1".equals(result) || "true".equals(result) || result == null;
    }

    public WeiboSendResult parseXmlParser(XmlPullParser xml) {
        // Takes over the caller's parser; parseResponse clears the reference when it ends.
        parser = xml;
        return parseResponse();
    }

    public WeiboSendResult parseXmlString(String xml) {
        try {
            // Relies on the inherited parser field being set when this is called.
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        }
        return parseResponse();
    }

    protected WeiboSendResult parseResponse() {
        try {
            while (true) {
                // Only start tags matter; end tags are ignored and the loop ends only at
                // END_DOCUMENT or on an exception.
                int eType = parser.next();
                switch (eType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equalsIgnoreCase("result")) {
                            result = readText(parser);
                        } else if (parser.getName().equalsIgnoreCase("mblogid")) {
                            mblogId = readText(parser);
                        } else if (parser.getName().equalsIgnoreCase("status")) {
                            result = readText(parser);
                        } else if (parser.getName().equalsIgnoreCase("favid")) {
                            favId = readText(parser);
                        } else if (parser.getName().equalsIgnoreCase("push")) {
                            // The tag text must be a decimal integer, e.g. "1" gives push 1.
                            push = Integer.parseInt(readText(parser));
                        } else if (parser.getName().equalsIgnoreCase("verifycode")) {
                            verifyCode = readText(parser);
                        } else if (parser.getName().equalsIgnoreCase("mid")) {
                            mid = readText(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    case XmlPullParser.END_DOCUMENT:
                        return this;
                }
            }
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        } catch (IOException e) {
            throw new NetworkException2(e);
        } finally {
            // Clears the parser whether parsing returns or throws.
            parser = null;
        }

    }
}
