/*
 * Holds data for a page card read from either XML or a JSON object. XML parsing fills caption,
 * picture, query and entry from the cpt, pic, q and entry tags and ends at the closing annotations
 * tag; the JSON constructor fills the same four plus code. title and enabled are set by neither
 * path.
 */
package com.sina.hongweibo.model;

import com.sina.hongweibo.exception.DataParseException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

public class PageInfo extends XmlModel implements Serializable {
    public String code;
    public String title;
    public String caption;
    public String picture;
    public String query;
    public String entry;
    public boolean enabled;

    @Override
    public XmlModel parse(String strXml) throws DataParseException {
        // Feeds the string to the parser the base class set up; a setup error becomes
        // DataParseException.
        try {
            super.parser.setInput(new StringReader(strXml));
        } catch (XmlPullParserException e) {
            throw new DataParseException(e);
        }

        return parseBody();
    }

    @Override
    public XmlModel parse(XmlPullParser parser) throws DataParseException {
        this.parser = parser;
        return parseBody();
    }

    public PageInfo() {
        super();
    }

    public PageInfo(String xml) {
        super(xml);
    }

    public PageInfo(XmlPullParser parser) {
        super(parser);
    }

    /**
     * optString returns an empty string for an absent key, so these fields are never null here;
     * e.g. an object with only cpt leaves code, picture, query and entry as empty strings.
     */
    public PageInfo(JSONObject json) {
        this.code = json.optString("code");
        this.caption = json.optString("cpt");
        this.picture = json.optString("pic");
        this.query = json.optString("q");
        this.entry = json.optString("entry");
    }

    protected XmlModel parseBody() throws DataParseException {
        try {
            int eventType;
            while((eventType = parser.next()) != XmlPullParser.END_DOCUMENT){
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if(parser.getName().equals("cpt")){
                            this.caption = readText(parser);
                        }else if (parser.getName().equals("pic")){
                            this.picture = readText(parser);
                        }else if (parser.getName().equals("q")) {
                            this.query = readText(parser);
                        }else if (parser.getName().equals("entry")){
                            this.entry = readText(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Stops at the closing annotations tag so a parser shared with an
                        // enclosing document is left just after this block.
                        if(parser.getName().equals("annotations")){
                            return this;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new DataParseException(errorMessage, e);
        } catch (IOException e) {
            throw new DataParseException(errorMessage, e);
        }finally{
            // Cleared on every exit, so the instance does not keep the parser once parsing ends.
            parser = null;
        }
        return this;
    }

}
