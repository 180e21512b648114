/*
 * Holds a count and the UserEntry objects parsed from a userlist XML section, or wraps a list
 * given in code. parseString and parseXml reset users before calling parseBody. parseBody creates
 * a UserEntry for each user start tag on the shared parser and returns at the closing userlist
 * tag, so an enclosing parser such as GroupUserData's can continue after it.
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

public class UserEntryList extends XmlModel implements Serializable
{
	public List<UserEntry> users;
    public int count;
    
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

    public UserEntryList()
    {
        super();
        users = new ArrayList();
    }
    
    /**
     * A null argument gives an empty list and count 0. Otherwise the given list itself is kept and
     * count is its size at this moment.
     */
    public UserEntryList(List users)
    {
        super();
        if(null == users) {
            this.users = new ArrayList();
            this.count = 0;
        } else {
            this.users = users;
            this.count = users.size();
        }
    }
    
    public UserEntryList(XmlPullParser parser)
    {
        super(parser);
    }

    public UserEntryList parseString(String xmlStr)
    {
        users = new ArrayList();
        return parseXmlString(xmlStr);
    }

    private UserEntryList parseXmlString(String xml)
    {
        try {
            // parseBody leaves parser null, so a fresh parser is made for each string parse after
            // the first.
            if (null == parser)
                parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e1) {
            throw new NetworkException2(e1);
        }
        return parseBody();
    }

    public UserEntryList parseXml(XmlPullParser p)
    {
        users = new ArrayList();
        parser = p;
        return parseBody();
    }
    
    protected UserEntryList parseBody()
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
                            // Null or "" gives 0 and "8" gives 8; "x" throws
                            // NumberFormatException, which is wrapped as NetworkException2.
                            if (null == count_s || count_s.equals(""))
                            {
                                count = 0;
                            }
                            else
                            {
                                count = new Integer(count_s);
                            }
                        } else if (parser.getName().equals("user"))
                        {
                            // The UserEntry constructor parses up to its closing user tag and sets
                            // its sort key, so this loop resumes at the next sibling.
                            UserEntry item = new UserEntry(parser);

                            if (null != item)
                                users.add(item);
                        }

                        break;
                    case XmlPullParser.END_TAG:
                        // Ending here matters when the list is nested: any tags after the closing
                        // userlist tag belong to the caller.
                        if (parser.getName().equals("userlist"))
                        {
                            return UserEntryList.this;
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
            parser = null;
        }
        return UserEntryList.this;
    }
}
