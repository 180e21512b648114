/*
 * Parses one favorite hot-word entry, an id and a word, from XML. parseBody reads the favid and
 * favword text and returns at the closing favhotword tag. That early return lets an enclosing list
 * share the same parser and carry on after the item; on a standalone document the loop runs to the
 * end.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class SearchHotWord extends XmlModel implements Serializable
{
	public String favId;
    public String favWord;

    @Override
    public XmlModel parse(XmlPullParser p)
    {
        return parseXml(p);
    }

    @Override
    public XmlModel parse(String s)
    {
        return parseString(s);
    }
    
    public SearchHotWord()
    {        
    }

    public SearchHotWord(XmlPullParser p)
    {
        super(p);
    }

    public SearchHotWord parseString(String xml)
    {
        try {
            // Relies on parser being set already; setInput errors become NetworkException2.
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        }
        return parseBody();
    }

    public SearchHotWord parseXml(XmlPullParser parser)
    {
        this.parser = parser;
        return parseBody();
    }

    protected SearchHotWord parseBody()
    {
        try {
            for (int eventType = parser.next();
                    eventType != XmlPullParser.END_DOCUMENT;
                    eventType = parser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("favid"))
                            favId = readText(parser);
                        else if(parser.getName().equals("favword"))
                            favWord = readText(parser);
                        break;
                    // Stopping here keeps later favhotword entries in a shared stream for the
                    // caller's loop instead of letting them overwrite these fields.
                    case XmlPullParser.END_TAG:
                        if(parser.getName().equals("favhotword"))
                            return SearchHotWord.this;
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new NetworkException2(rawText, e);
        } catch (IOException e) {
            throw new NetworkException2(rawText, e);
        } finally {
            // Cleared on every exit, including the early return above, so this object cannot parse
            // again without a new parser.
            parser = null;
        }
        return SearchHotWord.this;
    }
}
