/*
 * Collects UserProfile objects and a count from an XML string. parseString resets items, makes a
 * parser when none is held and runs parseBody. parseBody reads the count and, for each info start
 * tag, builds a UserProfile on the same parser. That constructor parses up to the closing info
 * tag, so the loop continues with the next element.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.sina.hongweibo.exception.NetworkException2;

public class UserProfileList extends XmlModel implements Serializable
{
	public int count;
    /**
     * UserProfile objects in document order.
     */
    public List items;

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

    public UserProfileList()
    {
        super();
        items = new ArrayList();
    }

    public UserProfileList(String str)
    {
        super(str);
    }

    public UserProfileList parseString(String xmlStr)
    {
        items = new ArrayList();
        return parseXmlString(xmlStr);
    }

    private UserProfileList parseXmlString(String xml)
    {
        try {
            // parseBody always sets the field to null, so each call after the first creates a
            // fresh parser.
            if (null == parser)
                parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e1) {
            throw new NetworkException2(e1);
        }
        return parseBody();
    }

    public UserProfileList parseXml(XmlPullParser p)
    {
        return null;
    }
    
    protected UserProfileList parseBody()
    {
        try {
            for (int eventType = parser.next();
                    eventType != XmlPullParser.END_DOCUMENT;
                    eventType = parser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("count"))
                        {
                            String count_s = readText(parser);
                            // Empty or missing text gives 0 and "20" gives 20; non-numeric text
                            // throws NumberFormatException, which is rethrown as NetworkException2
                            // without the raw text.
                            if (null == count_s || count_s.equals(""))
                            {
                                count = 0;
                            }
                            else
                            {
                                count = new Integer(count_s);
                            }
                        }
                        else if (parser.getName().equals("info"))
                        {
                            // The profile reads its own child tags and stops at the closing info
                            // tag, so this loop never sees those children.
                            UserProfile item = new UserProfile(parser);
                            if (null != item)
                                items.add(item);
                        }

                        break;
                }
            }
        } catch (NumberFormatException nfe) {
            throw new NetworkException2(nfe);
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        } catch (IOException e) {
            throw new NetworkException2(e);
        } finally {
            // Cleared even on failure; parseXmlString supplies a new parser on the next call.
            parser = null;
        }
        
        return UserProfileList.this;
    }
}
