/*
 * Collects SearchHotWord items and a count from an XML list. parseString and parseXml both reset
 * items and then run parseBody. parseBody reads the count and, at each favhotword start tag,
 * creates a SearchHotWord from the shared parser. parseBody sets the parser to null when it
 * finishes, so parseXmlString builds a new one whenever the field is empty.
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

public class SearchHotWordList extends XmlModel implements Serializable
{
	public int count;
    /**
     * SearchHotWord objects in document order.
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

    public SearchHotWordList()
    {
        super();
        items = new ArrayList();
    }

    public SearchHotWordList(String str)
    {
        super(str);
    }

    public SearchHotWordList parseString(String xmlStr)
    {
        items = new ArrayList();
        return parseXmlString(xmlStr);
    }

    private SearchHotWordList parseXmlString(String xml)
    {
        try {
            // parseBody always leaves parser null, so each string parse after the first gets a
            // fresh parser here.
            if (parser == null) {
                parser = XmlPullParserFactory.newInstance().newPullParser();
            }
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e1) {
            throw new NetworkException2(e1);
        }
        return parseBody();
    }

    public SearchHotWordList parseXml(XmlPullParser p)
    {
        items = new ArrayList();
        parser = p;
        return parseBody();
    }
    
    protected SearchHotWordList parseBody()
    {
        try {
            for (int eventType = parser.next();
                    eventType != XmlPullParser.END_DOCUMENT;
                    eventType = parser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:

                        // The count comes from the element text, not from the number of items, so
                        // the two can differ.
                        if (parser.getName().equals("count"))
                        {
                            String count_s = readText(parser);
                            // Empty or missing text gives 0 and "15" gives 15; non-numeric text
                            // throws NumberFormatException, which is turned into NetworkException2
                            // below.
                            if (null == count_s || count_s.equals(""))
                            {
                                count = 0;
                            }
                            else
                            {
                                count = new Integer(count_s);
                            }
                        } else if (parser.getName().equals("favhotword"))
                        {
                            // The shared parser goes to the item. SearchHotWord.parseBody returns
                            // at the closing favhotword tag, so this loop can resume after it.
                            SearchHotWord item = new SearchHotWord(parser);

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
            parser = null;
        }
        return SearchHotWordList.this;
    }
}
