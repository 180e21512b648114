/*
 * Reads one user's profile, an info XML element, into public fields covering identity, relation,
 * membership, VIP data and a timestamp. The parser constructor parses at once. parseBody returns
 * at the closing info tag so that a UserProfileList can share the parser and continue. UserEntry
 * has a constructor that copies from this type through StatusMapper.
 */
package com.sina.hongweibo.model;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.sina.hongweibo.exception.NetworkException2;

public class UserProfile extends XmlModel implements Serializable
{
    public String uid;
    public String nick;
    public String remark;
    public int gender;
    public String portrait;
    public int num;
    public int relation;
    public String content;
    /**
     * Built from a count of seconds multiplied by 1000 into milliseconds.
     */
    public Date time;
    public int memberType;
    public int vip;
    public int vipSubtype;
    public int level;
    public int privacyMessage;
    /**
     * parseBody leaves domain, description, the verified and visibility fields, accountType and
     * both counts at their defaults.
     */
    public String domain;
    public String description;
    public String location;
    public int verified;
    public int verifiedType;
    public int verifiedLevel;
    public int visibility;
    public int accountType;
    public int followCount;
    public int fansCount;
    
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
    
    public UserProfile()
    {
    }
    
    /**
     * Parses immediately, consuming events up to the closing info tag.
     */
    public UserProfile(XmlPullParser parser)
    {
        parseXml(parser);
    }

    public UserProfile parseXml(XmlPullParser parser)
    {
        this.parser = parser;
        return parseBody();
    }

    public UserProfile parseString(String xml)
    {
        try {
            // Requires parser to be set before the call.
            parser.setInput(new StringReader(xml));
        } catch (XmlPullParserException e) {
            throw new NetworkException2(e);
        }
        return parseBody();
    }
    
    protected UserProfile parseBody()
    {
        try {
            for (int eventType = parser.next();
                    eventType != XmlPullParser.END_DOCUMENT;
                    eventType = parser.next())
            {
                switch (eventType)
                {
                    case XmlPullParser.START_TAG:
                        // Text fields take the element text as it is. Numeric fields use parseInt,
                        // so an empty or non-numeric value aborts with a NetworkException2 that
                        // carries rawText. For time, "1500" becomes Date(1500000); the
                        // multiplication is done in long, so 32-bit second counts do not overflow.
                        if (parser.getName().equals("uid"))
                            uid = readText(parser);
                        else if (parser.getName().equals("nick"))
                            nick = readText(parser);
                        else if (parser.getName().equals("remark"))
                            remark = readText(parser);
                        else if (parser.getName().equals("gender"))
                            gender = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("portrait"))
                            portrait = readText(parser);
                        else if (parser.getName().equals("num"))
                            num = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("relation"))
                            relation = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("content"))
                            content = readText(parser);
                        else if (parser.getName().equals("member_type"))
                            memberType = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("time"))
                            time = new Date(Long.parseLong(readText(parser)) * 1000);
                        else if (parser.getName().equals("vip"))
                            vip = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("vipsubtype"))
                            vipSubtype = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("level"))
                            level = Integer.parseInt(readText(parser));
                        else if (parser.getName().equals("location"))
                            location = readText(parser);
                        else if (parser.getName().equals("privacy_message"))
                            privacyMessage  = Integer.parseInt(readText(parser));
                        break;

                    case XmlPullParser.END_TAG:
                        // Without this return the loop would run on into following info elements
                        // and overwrite these fields.
                        if (parser.getName().equals("info"))
                            return UserProfile.this;
                        break;
                }
            }
        } catch (NumberFormatException nfe) {
            throw new NetworkException2(rawText, nfe);
        } catch (XmlPullParserException e) {
            throw new NetworkException2(rawText, e);
        } catch (IOException e) {
            throw new NetworkException2(rawText, e);
        } finally {
            // Also cleared on the early return, so a constructed profile holds no parser
            // afterwards.
            parser = null;
        }
        
        return UserProfile.this;
    }
}
