/*
 * Combines a session id, a group list and a user list parsed from one XML document. parseBody
 * walks the stream. At the grouplist and userlist start tags it hands the same parser to
 * GroupListXml and UserEntryList, which read their own section before this loop resumes. Parse
 * errors, including number errors from nested items, are rethrown as NetworkException2.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class GroupUserData extends XmlModel implements Serializable
{
	public String sid;
    public GroupListXml groupList;
    public UserEntryList userList;
    /**
     * Filled only by the three-argument constructor; parsing never touches it.
     */
    public UserListResult extra;
    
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
    
    /**
     * Starts with an empty id and empty lists so callers can read them before any parse; extra
     * stays null.
     */
    public GroupUserData()
    {
        sid = "";
        groupList = new GroupListXml();
        userList = new UserEntryList();
    }
    
    public GroupUserData(GroupListXml groupList, UserEntryList userList, UserListResult extra)
    {
        sid = "";
        this.groupList = groupList;
        this.userList = userList;
        this.extra = extra;
    }
    
    public GroupUserData(String str)
    {
        super(str);
    }
    
    public GroupUserData parseString(String xmlStr)
    {
        return (GroupUserData)parseXmlString(xmlStr);
    }

    private GroupUserData parseXmlString(String xml)
    {
        try {
            // Needs parser already set, because this path does not create one.
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e1) {
            throw new NetworkException2(e1);
        }
        return parseBody();
    }

    public GroupUserData parseXml(XmlPullParser parser)
    {
        this.parser = parser;
        return parseBody();
    }
    
    protected GroupUserData parseBody()
    {
        try {
            for (int eventType = parser.next();
                    eventType != XmlPullParser.END_DOCUMENT;
                    eventType = parser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:

                        if (parser.getName().equals("sid")) {
                            sid = readText(parser);
                        } else if (parser.getName().equals("grouplist")) {
                            // A new object replaces the current one each time the tag appears, so
                            // a repeated section keeps only its last copy.
                            groupList = new GroupListXml(parser);
                        } else if (parser.getName().equals("userlist")) {
                            // UserEntryList.parseBody stops at the closing userlist tag and leaves
                            // the rest of the document to this loop.
                            userList = new UserEntryList(parser);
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
            // Cleared on success and on error alike, so each parse must supply a parser again.
            parser = null;
        }
        
        return GroupUserData.this;
    }
}
